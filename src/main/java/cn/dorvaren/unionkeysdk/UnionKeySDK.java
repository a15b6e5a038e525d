/*
 * Keeps one DbhelperAdpater for saving keys and one UnionAccount for producing codes, both built
 * from the Context given to the constructor or to a later Init call.
 */
package cn.dorvaren.unionkeysdk;

import android.content.Context;

public class UnionKeySDK {
	UnionAccount ac;
	DbhelperAdpater db;

	public UnionKeySDK(Context ctx) {
		Init(ctx);
	}

	public void Init(Context ctx) {

		db = new DbhelperAdpater(ctx);
		ac = new UnionAccount(ctx);
	}


	public Long saveUserIDAndKey(String otpkey, String userid){

		return db.saveUserIdAndKey(otpkey, userid);
	}

	public String responseForChallenge(String challenge, String userid) {
		return ac.challengeResponse(challenge,userid);
	}

	public String generateOTP(String userid){

		return ac.generateOTP(userid);
	}
}
