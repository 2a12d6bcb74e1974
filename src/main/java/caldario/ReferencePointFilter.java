package caldario;

import java.util.ArrayList;

/**
 * Base class for a step that filters the reference points before they are scored. The
 * constructor ignores the name argument.
 */
abstract class ReferencePointFilter
{
  public ReferencePointFilter(String name)
  {
  }
  
  /**
   * Returns the list of points left for scoring.
   */
  public abstract ArrayList process(ArrayList points);
}
