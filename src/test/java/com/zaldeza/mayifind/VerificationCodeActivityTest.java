/*
 * Starts the verification screen with its expected code and id as intent extras, then checks an
 * empty code, a wrong code and the right code. It also checks the failure message when the
 * activation URL is unreachable.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

/** Account activation by code. */
public class VerificationCodeActivityTest extends AppTestCase {

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneActivates() throws Exception {
		Intent intent = new Intent(app, VerificationCodeActivity.class).putExtra("Verificationcode", "4321")
				.putExtra("VerificationID", "501");
		VerificationCodeActivity screen = start(VerificationCodeActivity.class, intent);
		click(screen, R.id.btnSend);
		assertEquals("Please Enter Your Code", latestAlert());
		type(screen, R.id.etCode, "1111");
		click(screen, R.id.btnSend);
		assertEquals("Please enter the correct code", latestAlert());
		// A wrong code also clears the field.
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.etCode));

		type(screen, R.id.etCode, "4321");
		click(screen, R.id.btnSend);
		settle();
		// The id extra, not the code, is sent as ids.
		assertEquals("501", lastReceived("webservices/activation.php").get("ids"));
		assertEquals("Your account is activated", latestAlert());

		AppConstant.reg_activation_url = unreachable();
		// A fresh screen with the same intent is used after the activation URL is changed.
		VerificationCodeActivity offline = start(VerificationCodeActivity.class, intent);
		type(offline, R.id.etCode, "4321");
		click(offline, R.id.btnSend);
		settle();
		assertEquals("Please try again later", latestAlert());
	}
}
