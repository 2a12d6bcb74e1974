/*
 * Runs a query against a map or feature service and returns the matching features as a FeatureSet.
 * execute chooses the endpoint from the parameters, sends their map, and parses the reply with the
 * parameters' layer id; call simply delegates to execute.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;

import org.codehaus.jackson.JsonParser;

public class QueryTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public QueryTask(QueryTaskParameters parameters, String url,
			UserCredentials userCredentials,
			TaskListener<FeatureSet> queryTaskListener) {
		super(parameters, url, userCredentials, queryTaskListener);
	}

	public QueryTask(QueryTaskParameters parameters, String url,
			UserCredentials userCredentials) {
		super(parameters, url, userCredentials);
	}

	public FeatureSet execute() throws Exception {

		JsonParser jp = null;
		try {

			QueryTaskParameters qp = (QueryTaskParameters) parameters;

			// Parameters that carry a layer are sent to serviceUrl + "/dynamicLayer/query", and
			// all others to serviceUrl + "/query". The cast relies on the constructors accepting
			// only QueryTaskParameters.
			jp = JsonRequestHandler.sendQueryRequest(
					serviceUrl + (qp.hasLayer() ? "/dynamicLayer" : "") + "/query", this.parameters.toMap(), getRequest());

			// The layer id is handed to the parser so the returned features can be tied to the
			// layer they were queried from.
			return FeatureSet.fromJson(jp, qp.getLayerId());
		} finally {
			// The parser is closed whether parsing succeeds or throws, so a failed reply does not
			// leave the response open.
			if (jp != null)
				jp.close();
		}
	}
}
