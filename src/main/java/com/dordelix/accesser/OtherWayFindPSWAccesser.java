/*
 * Sends a password-help request with whatever parameters the caller passes to execute2. On
 * completion it forwards the response text to the base onPostExecute, or "RESULT_FAIL" when the
 * response is null.
 */
package com.dordelix.accesser;

public final class OtherWayFindPSWAccesser extends BaseAccesser {

	final String accesserName = "OtherWayFindPSWAccesser" ;

	public OtherWayFindPSWAccesser(){
		super("http://member.socialapp.example/index.php?act=posthelp");		
	}


	
	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}

	@Override
	public Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}


	/**
	 * The cast assumes any non-null result is a String; any other type would throw
	 * ClassCastException here.
	 */
	@Override
	public void onPostExecute(Object jsonStr) {
		if (jsonStr != null) {
			String json = (String)jsonStr;
			super.onPostExecute(json);
		} else {
			super.onPostExecute("RESULT_FAIL");
		}

	}

}
