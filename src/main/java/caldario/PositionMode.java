package caldario;

/**
 * Lists the positioning modes with codes 0 to 3; fromCode maps a code back, and any other code
 * yields USE_WIFI_POS.
 */
enum PositionMode
{
  USE_WIFI_POS(0),  IS_WALK(1),  USE_NO_POS(2),  USE_GPS_POS(3);
    PositionMode(int mode) {}
  static PositionMode fromCode(int code) {
    switch (code) {
    case 0:
      return USE_WIFI_POS;
    case 1:
      return IS_WALK;
    case 2:
      return USE_NO_POS;
    case 3:
      return USE_GPS_POS;
    }
    return USE_WIFI_POS;
  }
}
