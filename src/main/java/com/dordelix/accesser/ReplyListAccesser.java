/*
 * Requests a reply list. onPostExecute checks that the response is JSON with a status field before
 * passing it on. A null response becomes an empty string, and a parse failure or missing status
 * becomes RESULT_FAIL. Any response that parses is passed on unchanged, whatever its status.
 * CommonUtils.clearState runs before parsing on both the null and non-null paths.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ReplyListAccesser
 * 
 */
public final class ReplyListAccesser extends BaseAccesser
{
	final String accesserName = "GetReplyListAccesser";

	public ReplyListAccesser()
	{
		super("http://member.service.example/index.php?app=blog&act=replylist");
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
			if (result == null)
			{
				CommonUtils.clearState();
				// A missing response gives "" rather than RESULT_FAIL, so listeners can tell "no
				// response" apart from "bad response".
				returnResult = "";
			}
			else
			{
				CommonUtils.clearState();
				JSONObject jsonObject = new JSONObject((String) result);
				// org.json getString throws JSONException when status is absent, and the catch
				// below turns that into RESULT_FAIL.
				String state = jsonObject.getString("status");
				if (state != null)
				{
					String code = "2305";
					if (state.equals(code))
					{
						// on success the raw response is passed on
						returnResult = (String) result;
					}
					else
						returnResult = (String) result;
				}
				else
					returnResult = "RESULT_FAIL";

			}

		}
		catch (JSONException e)
		{
			returnResult = "RESULT_FAIL";
			e.printStackTrace();
		}
		super.onPostExecute(returnResult);
	}

}
