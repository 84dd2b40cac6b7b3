package com.dordelix.accesser;

public final class AccountInfoAccesser extends BaseAccesser {

    final String tag2 = "AccountInfoAccesser";
    
    public AccountInfoAccesser() {
        super("http://member.service.example/index.php?app=member&act=accountInfo");
    }
    
    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object fetch(Object... params) {
        return super.fetch(params);
    }

    @Override
    public final void handleResult(Object result) {
        String resultString = "RESULT_FAIL";
        if (result != null) resultString = (String)result;
        super.handleResult(resultString);
    }

}
