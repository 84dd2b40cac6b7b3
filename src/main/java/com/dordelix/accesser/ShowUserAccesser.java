/*
 * Requests a user record. onPostExecute runs the raw response through
 * ResultParser210.parseResponse and passes on the String it returns. A JSONException from the
 * parser becomes RESULT_FAIL.
 */
package com.dordelix.accesser;

import com.dordelix.json.ResultParser210;

import org.json.JSONException;

/**
 * @ClassName: ShowUserAccesser
 * 
 */
public final class ShowUserAccesser extends BaseAccesser
{

	final String accesserName = "GetUserInfoAccesser";

	public ShowUserAccesser()
	{
		super("http://member.service.example/index.php?app=member&act=showuser");
	}

	@Override
	public final void execute2(Object... inputs)
	{
		super.execute2(inputs);
	}

	@Override
	public final Object doInBackground(Object... params)
	{
		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result)
	{
		String returnResult = "RESULT_FAIL";
		try
		{
			// The result is cast and handed over as is, so a missing response reaches the parser
			// as null.
			returnResult = ResultParser210.parseResponse((String) result);
		}
		catch (JSONException e)
		{
			returnResult = "RESULT_FAIL";
			e.printStackTrace();
		}

		super.onPostExecute(returnResult);
	}

}
