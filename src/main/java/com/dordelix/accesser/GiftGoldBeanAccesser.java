/*
 * Sends a request through BaseAccesser to a fixed endpoint and passes on the raw response text.
 * When no response arrives, it hands on the string RESULT_FAIL instead, so listeners get a String
 * rather than null.
 */
package com.dordelix.accesser;

/**
 * @ClassName: GiftGoldBeanAccesser
 * 
 */
public final class GiftGoldBeanAccesser extends BaseAccesser
{
	final String accesserName = "GiftGoldBeanAccesser";

	public GiftGoldBeanAccesser()
	{
		super("http://member.service.example/index.php?app=member&act=transfer");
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
		if (result != null)
		{
			returnResult = (String) result;
		}

		super.onPostExecute(returnResult);
	}

}
