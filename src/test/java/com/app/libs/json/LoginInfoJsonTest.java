/*
 * Checks how the login JSON parser turns the server's login answer into a login model: session id,
 * user, first child, the camera account and the second platform's account. The camera account and
 * password are decrypted here with the key the answer itself carries. For that to work, the parse
 * has to keep the encrypted values and the key as they came. A second case feeds cut-off JSON and
 * expects null rather than an exception.
 */
package com.app.libs.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.app.libs.bean.ChildModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.utils.DesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoJsonTest {

    /** The camera account comes DES-encrypted with ssSecretKey ("hk-parent", "Cam#2026"). */
    private static final String ANSWER = "{\"status\":1,\"serviceResponse\":{\"sid\":\"s-42\","
            + "\"user\":{\"userId\":7,\"nickName\":\"Li\",\"phoneNumber\":\"13800138000\","
            + "\"childList\":[{\"studentId\":11,\"studentName\":\"Mei\",\"category\":2,\"remark\":\"Class 1\"}]},"
            + "\"securitySysInfo\":{\"account\":\"eElloc9YQtgqfskznvPvRg==\","
            + "\"pw\":\"O2YIluhQPQOBKu6LwAf6RA==\",\"ssSecretKey\":\"k3y-2026secret\"},"
            + "\"zhiNuoAccountDto\":{\"znName\":\"zn\",\"znPassword\":\"p\",\"ip\":\"127.0.0.1\",\"port\":6000}}}";

    @Test
    public void readsTheLoginAnswer() throws Exception {
        // ANSWER nests sid, user, the security info and the second account under serviceResponse,
        // so the parser has to read below the top level.
        LoginUserModle login = LoginInfoJson.instance(RuntimeEnvironment.getApplication()).getLoginUserModle(ANSWER);

        assertEquals("s-42", login.getSid());
        assertEquals(7, login.getUserModle().getUserId());
        ChildModle child = login.getUserModle().getChildList().get(0);
        assertEquals(11, child.getStudentId());
        assertEquals("Class 1", child.getRemark());
        // The child's category is 2 in ANSWER, and the test expects that to read as a VIP child.
        assertTrue(child.isVip());
        assertEquals("hk-parent", DesUtils.decrypt(login.getAccount(), login.getSsSecretKey()));
        assertEquals("Cam#2026", DesUtils.decrypt(login.getPw(), login.getSsSecretKey()));
        // The port is read with optInt in ZhiNuoAccountDto, so 6000 comes through as a number.
        assertEquals(6000, login.getZhiNuoAccountDto().getPort());
    }

    @Test
    public void brokenTextGivesNoLogin() {
        // The text stops after the colon, so it is not valid JSON; the parser is expected to
        // return null instead of throwing.
        assertNull(LoginInfoJson.instance(RuntimeEnvironment.getApplication()).getLoginUserModle("{\"sid\":"));
    }
}
