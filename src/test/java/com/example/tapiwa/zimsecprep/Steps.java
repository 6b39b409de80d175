package com.example.tapiwa.zimsecprep;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.tapiwa.zimsecprep.QuestionsData.Question;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * What a user does in the app, step by step, and what the tests read back from the stand-in
 * database.
 */
public class Steps {

    /**
     * Unseeded, so the numbers differ between runs.
     */
    private static final Random RANDOM = new Random();

    /**
     * A phone number that no other test has signed up with.
     */
    public static String newPhoneNumber() {
        // 1000000 plus 0 to 8999999 gives seven digits, from +263771000000 to +263779999999.
        return "+26377" + (1000000 + RANDOM.nextInt(9000000));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles so the click's work finishes before the next step.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * For views outside the activity's own lookup, such as a list's card.
     */
    public static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Taps a button of a list's card.
     */
    public static void tap(View card, int id) {
        card.findViewById(id).performClick();
        AppHost.idle();
    }

    public static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * Signs a new user up from the launcher and returns the front page that opens.
     */
    public static Activity signUp(String firstName) throws Exception {
        // Each sign-up launches a fresh login screen, with the providers set up again.
        Activity login = AppHost.launch();
        type(login, R.id.login_firstName, firstName);
        type(login, R.id.login_lastName, "Moyo");
        type(login, R.id.login_phonenumber, newPhoneNumber());
        type(login, R.id.school_name_txtV, "Hillside High School");
        // The click idles, and next starts the front page that the login asked for.
        click(login, R.id.send_verification_btn);
        return AppHost.next(login);
    }

    /**
     * From the front page, opens the O Level questions page.
     */
    public static Activity openOLevel(Activity frontPage) throws Exception {
        click(frontPage, R.id.o_level_tab);
        return AppHost.next(frontPage);
    }

    public static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // Indexes come from the o_level_subjects array, so the spinner must list exactly those
        // items; an unknown item gives -1.
        String[] subjects = activity.getResources().getStringArray(R.array.o_level_subjects);
        spinner.setSelection(Arrays.asList(subjects).indexOf(item));
        AppHost.idle();
    }

    /**
     * From the O Level page, asks a question in the subject through the + button.
     */
    public static void ask(Activity oLevelPage, String subject, String shortForm) throws Exception {
        click(fillQuestion(oLevelPage, subject, shortForm), R.id.post_question_btn);
    }

    /**
     * From the O Level page, opens the ask screen through the + button and fills in a question in
     * the subject, without posting it.
     */
    public static Activity fillQuestion(Activity oLevelPage, String subject, String shortForm)
            throws Exception {
        click(oLevelPage, R.id.add_question_fab);
        Activity post = AppHost.next(oLevelPage);
        type(post, R.id.questions_short_form_editTxt, shortForm);
        // The long form is derived from the short one, for example "In full: What is a mole?".
        type(post, R.id.questions_long_form_editTxt, "In full: " + shortForm);
        select(post, R.id.o_level_subjects_spinner, subject);
        return post;
    }

    /**
     * The card of a list that shows the given text, laid out as the screen shows it.
     */
    public static View card(Activity activity, int recyclerId, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        // The list has no children until it is measured and laid out, and only cards that fit
        // within 480 × 4000 pixels are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // listed relies on this AssertionError.
        throw new AssertionError("no card shows " + text);
    }

    /**
     * Whether a card of the list shows the text.
     */
    public static boolean listed(Activity activity, int recyclerId, String text) {
        try {
            card(activity, recyclerId, text);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }

    private static boolean shows(View view, String text) {
        // The match is on the whole text and is case-sensitive.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * From the O Level page, opens the question with the given short form in its subject.
     */
    public static Activity openQuestion(Activity oLevelPage, String subject, String shortForm)
            throws Exception {
        // select idles, so the list is reloaded before the card is looked up.
        select(oLevelPage, R.id.o_level_spinner, subject);
        card(oLevelPage, R.id.questions_recycler_view, shortForm).performClick();
        return AppHost.next(oLevelPage);
    }

    /**
     * From a question, answers it through the Answer button.
     */
    public static void answer(Activity question, String text) throws Exception {
        click(question, R.id.answer_question);
        Activity post = AppHost.next(question);
        type(post, R.id.answer_editTxt, text);
        click(post, R.id.post_answer_btn);
    }

    public static String uid() {
        return FirebaseAuth.getInstance().getUid();
    }

    /**
     * The stored document at the path, or null.
     */
    public static Map<String, Object> read(String path) {
        Task<com.google.firebase.firestore.DocumentSnapshot> task =
                FirebaseFirestore.getInstance().document(path).get();
        // Lets the read task finish, and getResult throws if the read failed.
        AppHost.idle();
        return task.getResult().getData();
    }

    /**
     * The data of the collection's stored documents.
     */
    public static List<Map<String, Object>> documents(String collectionPath) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collectionPath).get();
        AppHost.idle();
        List<Map<String, Object>> documents = new ArrayList<>();
        for (QueryDocumentSnapshot document : task.getResult()) {
            documents.add(document.getData());
        }
        return documents;
    }

    /**
     * The stored path of the question that a question screen shows.
     */
    public static String questionPath(Activity question) {
        Question shown = (Question) question.getIntent().getSerializableExtra("question");
        // For example "O Level/Physics/Questions/" followed by the question key.
        return "O Level/" + shown.getSubject() + "/Questions/" + shown.getQuestionKey();
    }

    /**
     * The user's O Level points in a subject.
     */
    public static long points(String uid, String subject) {
        Map<?, ?> reputation = (Map<?, ?>) read("users/" + uid).get("oLevelReputation");
        // Going through toString parses the stored number whatever its boxed type.
        return Long.parseLong(reputation.get(subject).toString());
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
