package com.esri.core.internal.tasks.renderer;

import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.value.ClassificationDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class defining parameters to be passed to generateRenderer operation.
 */
public class ClassificationQueryParameters extends BaseRequest {

  private static final long serialVersionUID = 1L;

  private String where;
  private ClassificationDefinition classificationDef;

  /**
   * Creates parameters using classification definition.
   * 
   * @param classificationDef
   *          -- classification definition.
   */
  public ClassificationQueryParameters(ClassificationDefinition classificationDef) {
    this.classificationDef = classificationDef;
  }

  /**
   * Sets classification definition.
   * 
   * @param classificationDef
   *          -- classification definition.
   */
  public void setClassificationDef(ClassificationDefinition classificationDef) {
    this.classificationDef = classificationDef;
  }

  /**
   * Gets classification definition.
   * 
   * @return classificationDef -- classification definition.
   */
  public ClassificationDefinition getClassificationDef() {
    return classificationDef;
  }

  /**
   * Sets a where clause for the query.
   * 
   * @param where
   *          -- a where clause for the query.
   */
  public void setWhere(String where) {
    this.where = where;
  }

  /**
   * Gets a where clause for the query.
   * 
   * @return where -- a where clause for the query.
   */
  public String getWhere() {
    return where;
  }

  @Override
  public Map<String, String> generateRequestParams() throws Exception {
    // A LinkedHashMap keeps insertion order, so "f" is always the first parameter.
    Map<String, String> parameters = new LinkedHashMap<String, String>();
    parameters.put("f", "json");
    if (classificationDef != null) {
      // Left out when null; validate() reports such parameters as invalid.
      parameters.put("classificationDef", classificationDef.toJson());
    }
    // An empty clause is treated like null, so no where parameter is sent at all.
    if (where != null && where.length() > 0) {
      parameters.put("where", where);
    }
    return parameters;
  }

  @Override
  public boolean validate() {
    // The where clause is optional; only the classification definition is required.
    return classificationDef != null;
  }
}
