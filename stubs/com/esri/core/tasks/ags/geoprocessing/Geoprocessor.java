/* Stand-in for the mapping SDK's geoprocessing client: runs a task's execute over HTTP (f=json). */
package com.esri.core.tasks.ags.geoprocessing;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Geoprocessor {
  private final String url;

  public Geoprocessor(String url) {
    this.url = url;
  }

  /** Posts the parameters to the task's execute and returns its outputs (feature record sets). */
  public GPResultResource execute(List<GPParameter> parameters) throws Exception {
    StringBuilder form = new StringBuilder("f=json");
    for (GPParameter p : parameters)
      form.append('&').append(p.getParamName()).append('=').append(URLEncoder.encode(p.toJson(), "UTF-8"));
    HttpURLConnection connection = (HttpURLConnection) new URL(url + "/execute").openConnection();
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
    String text;
    try (InputStream in = connection.getInputStream()) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    JSONArray results = new JSONObject(text).getJSONArray("results");
    GPParameter[] outputs = new GPParameter[results.length()];
    for (int i = 0; i < outputs.length; i++) {
      JSONObject result = results.getJSONObject(i);
      outputs[i] = GPFeatureRecordSetLayer.fromJson(result.getString("paramName"), result.getJSONObject("value"));
    }
    return new GPResultResource(outputs);
  }
}
