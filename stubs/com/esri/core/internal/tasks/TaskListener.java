/* Stand-in for the mapping SDK's task callback; the tasks here keep it, none calls it. */
package com.esri.core.internal.tasks;

public interface TaskListener<V> {
}
