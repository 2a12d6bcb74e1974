/* Stand-in for the mapping SDK's symbol base class. */
package com.esri.core.symbol;

import java.io.Serializable;

public abstract class Symbol implements Serializable {
  private static final long serialVersionUID = 1L;
}
