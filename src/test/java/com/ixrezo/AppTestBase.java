package com.ixrezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.activity.ActMain;
import com.ixrezo.apputils.AppSharedPreferences;
import com.ixrezo.apputils.Constant;
import com.ixrezo.models.User;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts a fresh API server stand-in (stubs/api_server.py) on a free port for each test, points
 * Constant.BASE_URL at it, and offers the waits and look-ups the app tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String EMAIL = "demo@example.com", PASSWORD = "demo1234";
    Process server;
    /** Lines the server prints after its first, such as "OTP for <email>: <otp>". */
    final BlockingQueue<String> serverOutput = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/api_server.py", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();
        Constant.BASE_URL = first.substring(first.indexOf("http"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) serverOutput.add(line);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void stopServer() {
        // Lets ButterKnife's click debounce reset, which it posts to the main looper.
        idle();
        server.destroy();
    }

    /** Signs in through the login call and stores the user, as ActLogin does. */
    static User signIn(String email, String password) throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        JSONObject answer = new JSONObject(api.login(email, password).execute().body().string());
        User user = new User(answer.getJSONObject("data"));
        storedUser(user);
        return user;
    }

    static void storedUser(User user) {
        AppSharedPreferences.getSharePreference(RuntimeEnvironment.getApplication()).setUser(user);
    }

    static User storedUser() {
        return AppSharedPreferences.getSharePreference(RuntimeEnvironment.getApplication()).getUser();
    }

    static ActMain startMain() throws Exception {
        signIn(EMAIL, PASSWORD);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits until no request is in flight, then runs the callbacks that they posted. */
    static void awaitRequests() throws InterruptedException {
        Dispatcher requests = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        await(() -> requests.runningCallsCount() == 0);
        idle();
    }

    /** The shown fragment of the given class, searched through the child fragment managers. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Lays the list out on a 1080 x 600 screen, so that its rows have view holders. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Fragment fragment, int id) {
        return (V) fragment.requireView().findViewById(id);
    }
}
