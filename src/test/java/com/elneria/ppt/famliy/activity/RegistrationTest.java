/*
 * Runs registration through RegisterActivity, which is built fresh before each test and whose rows
 * open the school, class and child pickers. Each picker is picked up with AppHost.next after its
 * row is clicked. When the picker has finished, answer hands its result code and intent back to
 * the registration screen by hand. The main test goes on to the phone screen, registers, and logs
 * in with the new account. The other tests check the toast each missing choice gives, and the
 * phone and password checks, before any activity is started.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.NodeModle;
import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.register.ChooseChildActivity;
import com.elneria.ppt.famliy.activity.register.ChooseClassActivity;
import com.elneria.ppt.famliy.activity.register.ChooseSchoolActivity;
import com.elneria.ppt.famliy.activity.register.RegisterActivity;
import com.elneria.ppt.famliy.activity.register.RegisterPhoneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration, started by intent: school, class and child pickers, then phone and password. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A number for a new account. AppHost.PHONE is refused as already registered in the last test.
     */
    private static final String NEW_PHONE = "13900000009";

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();
    /**
     * The screen all helpers click and read. setUp rebuilds it so each test starts with no choice
     * made.
     */
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void registrationCreatesAnAccountThatLogsIn() throws Exception {
        ChooseSchoolActivity schools = open(R.id.choose_school, ChooseSchoolActivity.class);
        final ListView tree = (ListView) schools.findViewById(R.id.tree_list);
        // The tree starts with two district rows. Tapping row 0 expands it to four rows: the
        // district, its two schools and the other district. Tapping it again collapses it back to
        // two.
        AppHost.waitFor(() -> tree.getChildCount() == 2);
        click(tree, 0);
        AppHost.waitFor(() -> tree.getChildCount() == 4);
        assertEquals("东城区\n阳光小学\n春苗幼儿园\n西城区\n", AppHost.texts(tree));
        click(tree, 0);
        AppHost.waitFor(() -> tree.getChildCount() == 2);
        click(tree, 0);
        AppHost.waitFor(() -> tree.getChildCount() == 4);
        // With the first district expanded again, row 1 is its first school, 阳光小学.
        click(tree, 1);
        answer(schools);
        assertEquals("阳光小学", text(R.id.schoolText));

        // The class and child lists load for the school just chosen, so each one waits for its
        // rows before reading or tapping them.
        ChooseClassActivity classes = open(R.id.choose_class, ChooseClassActivity.class);
        final ListView classList = (ListView) classes.findViewById(R.id.classListview);
        AppHost.waitFor(() -> classList.getChildCount() == 2);
        assertEquals("一年级1班\n三年级2班\n", AppHost.texts(classList));
        click(classList, 0);
        answer(classes);
        assertEquals("一年级1班", text(R.id.class_name));

        ChooseChildActivity children = open(R.id.choose_child, ChooseChildActivity.class);
        final ListView childList = (ListView) children.findViewById(R.id.classListview);
        AppHost.waitFor(() -> childList.getChildCount() == 2);
        assertEquals("李小明\n张浩\n", AppHost.texts(childList));
        click(childList, 1);
        answer(children);
        assertEquals("张浩", text(R.id.child_name));

        ((EditText) register.findViewById(R.id.name_family)).setText("张伟");
        // Next passes the choices as extras: 11 for the chosen school and 2003 for the second
        // child, 张浩, along with the typed parent name.
        register.findViewById(R.id.next).performClick();
        RegisterPhoneActivity phone = AppHost.next(RegisterPhoneActivity.class);
        assertEquals(11, phone.getIntent().getIntExtra("schoolId", 0));
        assertEquals(2003, phone.getIntent().getIntExtra("studentId", 0));
        assertEquals("张伟", phone.getIntent().getStringExtra("parentName"));
        // Two matching 8-character passwords pass every check, so the request goes out and a
        // success toast follows before the login screen opens.
        fill(phone, NEW_PHONE, "secret66", "secret66");
        assertEquals("注册成功！", AppHost.toast());

        LoginActivity login = AppHost.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(NEW_PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret66");
        login.findViewById(R.id.btn_login).performClick();
        AppHost.next(MainActivity.class);
        // Logging in with the new account makes the chosen child, 2003, the current student.
        assertEquals(2003, PPTGApplication.getInstance().getStudentId());
    }

    @Test
    public void eachMissingChoiceAndANodeThatIsNotASchoolGiveTheirToasts() throws Exception {
        // With nothing chosen, next, the class row and the child row all ask for a school first.
        assertEquals("请选择学校", clickFor(R.id.next));
        assertEquals("请选择学校", clickFor(R.id.choose_class));
        assertEquals("请选择学校", clickFor(R.id.choose_child));

        open(R.id.choose_school, ChooseSchoolActivity.class);
        NodeModle district = new NodeModle();
        district.setNodeName("东城区");
        // Feeding back a district node with result code 1 is turned down with the school toast,
        // and the school text stays empty.
        shadowOf(register).receiveResult(new Intent(register, ChooseSchoolActivity.class), 1,
                new Intent().putExtra("NodeModle", district));
        assertEquals("请选择学校", AppHost.toast());
        assertEquals("", text(R.id.schoolText));

        ChooseSchoolActivity schools = open(R.id.choose_school, ChooseSchoolActivity.class);
        final ListView tree = (ListView) schools.findViewById(R.id.tree_list);
        AppHost.waitFor(() -> tree.getChildCount() == 2);
        // The second district has a single school, so expanding it gives three rows, and row 2 is
        // 育才小学.
        click(tree, 1);
        AppHost.waitFor(() -> tree.getChildCount() == 3);
        click(tree, 2);
        answer(schools);
        assertEquals("育才小学", text(R.id.schoolText));
        // Once a school is chosen, next and the child row ask for a class instead.
        assertEquals("请选班级", clickFor(R.id.next));
        assertEquals("请选班级", clickFor(R.id.choose_child));

        ChooseClassActivity classes = open(R.id.choose_class, ChooseClassActivity.class);
        final ListView classList = (ListView) classes.findViewById(R.id.classListview);
        AppHost.waitFor(() -> classList.getChildCount() == 1);
        click(classList, 0);
        answer(classes);
        // With a class chosen, next asks for the child.
        assertEquals("请选择孩子姓名", clickFor(R.id.next));

        ChooseChildActivity children = open(R.id.choose_child, ChooseChildActivity.class);
        final ListView childList = (ListView) children.findViewById(R.id.classListview);
        AppHost.waitFor(() -> childList.getChildCount() == 1);
        click(childList, 0);
        answer(children);
        // With every choice made but no parent name, next asks for the name and starts no
        // activity.
        assertEquals("请输入家长姓名", clickFor(R.id.next));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a node that is not a school, after a school: the school choice is cleared too
        shadowOf(register).receiveResult(new Intent(register, ChooseSchoolActivity.class), 1,
                new Intent().putExtra("NodeModle", district));
        // The district result also blanks the school already chosen, so the class row asks for a
        // school again.
        assertEquals("请选择学校", AppHost.toast());
        assertEquals("", text(R.id.schoolText));
        assertEquals("请选择学校", clickFor(R.id.choose_class));
    }

    @Test
    public void phoneAndPasswordChecksStopBeforeTheServerAndTheEyeShowsThePassword() throws Exception {
        // The phone screen is built with the three extras the registration screen would pass, so
        // each check can be tried on its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPhoneActivity.class)
                .putExtra("schoolId", 11).putExtra("studentId", 2003).putExtra("parentName", "张伟");
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class, intent).setup().get();
        // A lone space counts as no number.
        fill(phone, " ", "secret66", "secret66");
        assertEquals("请输入手机号码", AppHost.toast());
        // Eleven digits that start with 2 fail the format check.
        fill(phone, "23900000009", "secret66", "secret66");
        assertEquals("请输入正确手机号码", AppHost.toast());
        // Both fields are checked for length. A 5-character password fails even when the other
        // field holds 8 characters.
        fill(phone, NEW_PHONE, "12345", "12345");
        assertEquals("请输入6位密码", AppHost.toast());
        fill(phone, NEW_PHONE, "secret66", "12345");
        assertEquals("请输入6位密码", AppHost.toast());
        // Two valid passwords that differ fail the match check.
        fill(phone, NEW_PHONE, "secret66", "secret67");
        assertEquals("两次密码不相同", AppHost.toast());

        EditText password = (EditText) phone.findViewById(R.id.et_new_password);
        // The eye toggles the new-password field between plain and masked text. The second tap
        // masks it again.
        phone.findViewById(R.id.password_show_type).performClick();
        assertTrue(!(password.getTransformationMethod() instanceof PasswordTransformationMethod));
        phone.findViewById(R.id.password_show_type).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // a phone that is taken: the server refuses and its message shows
        fill(phone, AppHost.PHONE, "secret66", "secret66");
        // The server's refusal message is shown as a toast, and no screen follows.
        assertEquals("该手机号已注册", AppHost.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Clicks a registration row and returns the picker it started.
     */
    private <T extends Activity> T open(int row, Class<T> picker) throws Exception {
        register.findViewById(row).performClick();
        return AppHost.next(picker);
    }

    /** Hands the picker's result back to the registration screen, as the host does when it finishes. */
    private void answer(Activity picker) {
        // The picker must have finished so that its result code and intent are final before they
        // are handed back.
        assertTrue(picker.isFinishing());
        shadowOf(register).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Clicks a view on the registration screen and returns the toast the click shows.
     */
    private String clickFor(int id) throws Exception {
        register.findViewById(id).performClick();
        return AppHost.toast();
    }

    private String text(int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // The position is also passed as the row id, and the row's current view is passed as the
        // clicked view.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * All three fields are set on each call, so no value is left over from an earlier check.
     */
    private static void fill(RegisterPhoneActivity phone, String number, String password, String again) {
        ((EditText) phone.findViewById(R.id.et_phone)).setText(number);
        ((EditText) phone.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) phone.findViewById(R.id.et_password)).setText(again);
        phone.findViewById(R.id.btn_submit).performClick();
    }
}
