/*
 * Posts a blog reply with the parameters the caller passes to execute2. The response text goes to
 * the base, with "RESULT_FAIL" in place of a null response.
 */
package com.dordelix.accesser;

public final class ReplyBlogAccesser extends BaseAccesser {

	final String accesserName = "ReplyBlogAccesser" ;
	public String replyText;
	public ReplyBlogAccesser(){
		super("http://member.socialapp.example/index.php?app=blog&act=doreply");		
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
	public void onPostExecute(Object jsonStr) {
		if (jsonStr != null) {
			String result = (String)jsonStr;
			super.onPostExecute(result);
		} else {
			super.onPostExecute("RESULT_FAIL");
		}

	}


}
