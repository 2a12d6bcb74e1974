package com.esri.core.tasks.ags.na;

/**
 * This is helper class that represents a driving direction. The type indicates
 * the directions event type and the value provides the actual direction
 * description.
 * 
 */
public final class DirectionsString {

  /**
   * Neither argument is checked; both are stored as given.
   */
  public DirectionsString(DirectionsStringType type, String value) {
    this.type = type;
    this.value = value;
  }

  /**
   * @return The directions event type.
   */
  public DirectionsStringType getType() {
    return type;
  }

  /**
   * @return The directions event description.
   */
  public String getValue() {
    return value;
  }

  private DirectionsStringType type;
  private String value;

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    DirectionsString other = (DirectionsString) obj;
    // Enum constants are singletons, so comparing them by identity is enough.
    if (type != other.type)
      return false;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Calls toString on type, so type must be non-null here.
    return "DirectionsString [type=" + this.type.toString() + ", value="
        + this.value + "]";
  }
}
