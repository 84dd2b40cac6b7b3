/*
 * Sets a nickname for another user by posting "touid" and "nickname", and the raw response passes
 * to the base unchanged. The nickname is also kept in the public nickName field, where it stays
 * readable after the request starts.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class SetNickNameAccesser extends BaseAccesser {
	
	final String accesserName = "SetNickNameAccesser" ;
	public String nickName;
	public SetNickNameAccesser(){
		super("http://member.socialapp.example/index.php?app=contact&act=setnkname");		
	}
	
	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}
	
	public void setNickName(int uid,String nickname){
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("touid", String.valueOf(uid));
		param.put("nickname", nickname);
		// Assigned before execute2, so the field already holds the new name while the request is
		// in flight.
		this.nickName = nickname;
		super.execute2(param);
	}
	
	@Override
	public Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	public void onPostExecute(Object jsonStr) {
		super.onPostExecute(jsonStr);
	}
}
