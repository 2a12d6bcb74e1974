/*
 * Builds, on first use, a list of candidate filters chosen by ParameterMap flags. On each call it
 * then looks up candidates for the scan in the route map's index and passes them through each
 * filter in turn, each output feeding the next. The setup runs once per instance, under the
 * instance lock that also covers every filtering call.
 */
package caldario;

import java.util.ArrayList;
import java.util.Iterator;

final class PostProcessorChain
{
  private boolean initialized;
  
  private ArrayList processors;
  
  public PostProcessorChain()
  {
    this.processors = new ArrayList();
    this.initialized = false;
  }
  
  public final synchronized ArrayList filterRoute(ReferenceRouteMap routeMap, WifiScan scan)
  {
    if (!this.initialized)
    {
      ParameterMap params = new ParameterMap();
      // These explicit values decide which filters the chain holds; with both flags false,
      // candidates come back exactly as the index returned them.
      params.setFlag("RemovEmptyRefPoints_On", false);
      params.setFlag("RemoveEuclidDist_On", false);
      params.setFloat("RemoveEuclidDist_IndoorTolerance", 500.0F);
      this.processors = new ArrayList();
      if (params.getFlag("RemovEmptyRefPoints_On"))
      {
        EmptyRefPointRemover emptyRemover = new EmptyRefPointRemover();
        this.processors.add(emptyRemover);
      }
      if (params.getFlag("RemoveEuclidDist_On"))
      {
        EuclidDistanceFilter euclidFilter = new EuclidDistanceFilter();
        euclidFilter.initialRadius = params.getFloat("RemoveEuclidDist_IndoorTolerance");
        // The working radius starts at the configured tolerance; the reset timeout comes from the
        // map's default of 20.
        euclidFilter.radius = euclidFilter.initialRadius;
        euclidFilter.decaySeconds = params.getInt("RemoveEuclidDist_ResetTimeout");
        this.processors.add(euclidFilter);
      }
      
      this.initialized = true;
    }
    scan.getMacs();
    
    ArrayList candidates = null;
    // With no route map loaded, an empty list still goes through the filters.
    if (routeMap != null) {
      candidates = routeMap.routeIndex.findCandidates(scan);
    } else {
      candidates = new ArrayList();
    }
    Iterator it = this.processors.iterator();
    while (it.hasNext())
    {
      ReferencePointFilter processor = (ReferencePointFilter)it.next();
      // Order matters: the empty-point remover runs before the distance filter when both are
      // present.
      candidates = processor.process(candidates);
    }
    return candidates;
  }
}
