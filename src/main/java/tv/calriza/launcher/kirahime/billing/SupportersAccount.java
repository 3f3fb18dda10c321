package tv.calriza.launcher.kirahime.billing;

/**
 * サポーターズのアカウント情報です。
 */
public class SupportersAccount {

	private String mUid;
	private String mPass;
	private String mNickname;
	private String mSer;

	public SupportersAccount() {
	}

	public SupportersAccount(String uid, String pass, String nickname, String ser) {
		mUid = uid;
		mPass = pass;
		mNickname = nickname;
		mSer = ser;
	}

	public String getUid() {
		return mUid;
	}

	public String getPass() {
		return mPass;
	}

	public String getNickname() {
		return mNickname;
	}

	public String getSer() {
		return mSer;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public void setPass(String pass) {
		mPass = pass;
	}
}
