/*
 * Drives the terms screen that a newly registered account reaches after a PlayID login, checking
 * both languages, acceptance and cancellation.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

public class AgreementActivityTest extends ScreenTestBase {

    String masterId;

    AgreementActivity newAccountLogsIn() throws Exception {
        // The false flag makes this account go through the terms screen, which loadedTerms
        // returns.
        masterId = server.addAccount("new@example.com", "secret123", false);
        loginPlayID("new@example.com", "secret123", true);
        return loadedTerms();
    }

    @Test
    public void acceptingTheTermsInEitherLanguageLogsIn() throws Exception {
        AgreementActivity terms = newAccountLogsIn();
        // Each language button changes the accept label and which terms view is shown.
        terms.findViewById(R.id.btn_th).performClick();
        assertEquals(terms.getString(R.string.agreement_accept_th), text(terms, R.id.btn_accept));
        assertEquals(View.VISIBLE, terms.findViewById(R.id.agreement_web1).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.agreement_web1_en).getVisibility());
        terms.findViewById(R.id.btn_en).performClick();
        assertEquals(terms.getString(R.string.agreement_accept_en), text(terms, R.id.btn_accept));
        assertEquals(View.VISIBLE, terms.findViewById(R.id.agreement_web2_en).getVisibility());
        terms.findViewById(R.id.btn_accept).performClick();
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        // The answer's second field is the account JSON, parsed here.
        assertEquals(masterId, new JSONObject(answer[1]).getString("master_id"));
    }

    @Test
    public void cancellingTheTermsAnswersFailureAndForgetsTheLogin() throws Exception {
        AgreementActivity terms = newAccountLogsIn();
        terms.findViewById(R.id.btn_cancel).performClick();
        assertEquals("loginCallBackFailure", message(1)[0]);
        // Cancelling also removes the stored login, which readFromFile reports as an empty string.
        assertEquals("", Tools.readFromFile(terms));
    }
}
