/*
 * Holds a name plus an integer state starting at 1 and a target starting at -1, for subclasses to
 * drive.
 */
package caldario;

class NamedStateHolder
{
  protected final String name;

  protected int state;

  protected int target;

  public NamedStateHolder(String name)
  {
    this.state = 1;
    this.target = -1;
    this.name = name;
    this.state = 1;
  }
}
