/*
 * Runs a group search through the same parser as the user search. The parsed text goes to the
 * base, or "RESULT_FAIL" if ResultParser2500 throws JSONException.
 */
package com.dordelix.accesser;

import com.dordelix.json.ResultParser2500;

import org.json.JSONException;

public final class SearchGroupAccesser extends BaseAccesser {

	final String accesserName = "SearchGroupAccesser" ;

	public SearchGroupAccesser(){
		super("http://member.socialapp.example/index.php?app=search&act=searchgroup");		
	}

	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}

	@Override
	public Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}


	@Override
	public void onPostExecute(Object json) {
		String result = "";
		try {
			// A null response is passed straight to the parser, which decides how to handle it.
			result = ResultParser2500.parseResponse((String)json);
		} catch (JSONException e) {
			result = "RESULT_FAIL";
			e.printStackTrace();
		}
		
		super.onPostExecute(result);

	}


}
