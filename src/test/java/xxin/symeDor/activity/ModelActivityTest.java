package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;

public class ModelActivityTest extends AppTestCase {

    @Test
    public void imeiAndModelAreKeptByServer() throws Exception {
        ModelActivity activity = Robolectric.buildActivity(ModelActivity.class).setup().get();
        CareActivityTest.login(CareActivityTest.webView(activity), "https://club.vip.qq.com/srf-cgi-node?srfname="
                + "VIP.CustomOnlineStatusServer.CustomOnlineStatusObj.SetCustomOnlineStatus&daid=18", "@ModelKey1");
        assertEquals(View.GONE, activity.findViewById(R.id.webGroup).getVisibility());
        activity.findViewById(R.id.sureSetModel).performClick();
        assertEquals("IMEI不可为空", latestToast());

        File store = new File("target/stubs/models.properties");
        store.delete();
        ((EditText) activity.findViewById(R.id.inputIMEI)).setText("867530900000017");
        ((EditText) activity.findViewById(R.id.inputModel)).setText("Mate 60 Pro");
        activity.findViewById(R.id.sureSetModel).performClick();
        waitFor(() -> "修改成功".equals(latestToast()));
        Properties kept = new Properties();
        try (FileInputStream in = new FileInputStream(store)) {
            kept.load(in);
        }
        assertEquals("867530900000017", kept.getProperty("12345678.sIMei"));
        assertEquals("Mate 60 Pro", kept.getProperty("12345678.sModel"));
    }
}
