package caldario;

import java.util.ArrayList;

/**
 * The constructor ignores the name argument.
 */
abstract class PostProcessor2
{
  public PostProcessor2(String name)
  {
  }
  
  public abstract ArrayList process(ArrayList paramArrayList);
}
