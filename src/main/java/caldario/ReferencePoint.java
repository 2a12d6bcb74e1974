package caldario;

import java.util.UUID;

final class ReferencePoint {
  /**
   * The UUID of the reference point.
   */
  UUID uuid;

  /**
   * The X position of the reference point.
   */
  public final float x;

  /**
   * The Y position of the reference point.
   */
  public final float y;

  /**
   * The height of the reference point.
   */
  public final float height;

  /**
   * The level of the floor on which the reference point is located.
   */
  public final int level;

  /**
   * The WiFi scan made on the reference point.
   */
  WifiScan scan;

  /**
   * The uid of the building associated with the reference point.
   */
  UUID buildingUid = null;

  /**
   * The positioning mode at the location of the reference point. <br/>
   * This may be one of the following:
   * <ul>
   * <li>PositionMode.USE_GPS_POS</li>
   * <li> PositionMode.USE_WIFI_POS</li>
   * <li>PositionMode.IS_WALK</li>
   * <li> PositionMode.USE_NO_POS</li>
   * </ul>
   */
  PositionMode positionMode;

  /**
   * A quality measurement of the location of the reference point in the
   * z-direction. Defaults to -1.0.
   */
  public float zQuality = -1.0F;

  /**
   * uuid, scan and positionMode stay null until the caller sets them. zQuality keeps -1.0 unless
   * it is assigned.
   */
  public ReferencePoint(float x, float y, float height, int level,UUID buildingUid) {
    this.x = x;    this.y = y;    this.height = height;    this.level = level;
    this.buildingUid=buildingUid;
  }
}
