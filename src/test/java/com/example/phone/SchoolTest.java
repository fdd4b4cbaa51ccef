/*
 * Drives the learning screens end to end against the local backend and then checks what the server
 * stored. The screens covered are course categories and playback with progress, scripts filtered
 * by term and type, playing a script's video and uploading a picked clip, avatar cropping and
 * upload, the cropper's result, the share page and poster, and the agreement page. Each test that
 * needs an account first calls registerCompany, which leaves the new account's token in
 * UserConfig, and then drives activities through the helpers inherited from AppTest. Results are
 * confirmed through call on the backend's endpoints, or by fetching the served bytes with fetch.
 */
package com.example.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.phone.activity.Cropper_Activity;
import com.example.phone.activity.HuaShu_Detail_Activity;
import com.example.phone.activity.HuaShu_Learning_Activity;
import com.example.phone.activity.Login_Company_Activity;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.MyImage_showActivity;
import com.example.phone.activity.New_Cropper_Activity;
import com.example.phone.activity.SJ_Video_Activity;
import com.example.phone.activity.SettingNewActivity;
import com.example.phone.activity.Shop_School_Activity;
import com.example.phone.activity.Shop_School_Meua_Activity;
import com.example.phone.activity.Shop_School_Play_Activity;
import com.example.phone.activity.WebActivity;
import com.example.phone.bean.Shop_School_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.MyVideoPlayer;
import com.example.phone.net_http.Api;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolTest extends AppTest {
    /**
     * Runs one blocking GET on a new client, and try-with-resources closes the response. The body
     * bytes come back only on status 200, and any other status gives null, so the assertions below
     * can compare against null to check that a URL is really served; network errors propagate as
     * exceptions.
     */
    private static byte[] fetch(String url) throws Exception {
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return res.code() == 200 ? res.body().bytes() : null;
        }
    }

    @Test
    public void coursesByCategoryPlayAndHistory() throws Exception {
        registerCompany("13900000001", "pw");
        Shop_School_Activity school = start(Shop_School_Activity.class);
        // The list text joins the cells with " | ", so the category name followed by that
        // separator marks a category header row.
        waitFor(() -> shows(school).contains("销售技巧 | ") && shows(school).contains("产品功能总览"));
        ((ListView) school.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.lin_more).performClick();
        Activity cate = next(school);
        waitFor(() -> shows(cate).contains("跟进客户的节奏") && shows(cate).contains("如何应对客户的拒绝"));
        // Switching to the video tab must drop the article entry; the wait proves the list was
        // reloaded for the new type.
        click(cate, R.id.meua_video);
        waitFor(() -> !shows(cate).contains("跟进客户的节奏"));
        clickRow(cate.findViewById(R.id.listview), 0);
        // The player's intent is only taken here, not run, so the player can be built from it
        // after the media shadow is prepared.
        Intent play = shadowOf(cate).getNextStartedActivity();
        Shop_School_Bean.DataBean.ListBean course = (Shop_School_Bean.DataBean.ListBean) play.getSerializableExtra("video_data");
        // The course's cover picture and video URL must both be served by the backend, or the
        // player below would have nothing real to point at.
        assertTrue(fetch(course.getPic()) != null && fetch(course.getUrl()) != null);
        // A 20 s clip at the course's url, as a device would play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(course.getUrl()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // setup takes the activity through create, start and resume, so the player reads
        // video_data from the intent and starts preparing the clip.
        ActivityController<Shop_School_Play_Activity> player = Robolectric.buildActivity(Shop_School_Play_Activity.class, play).setup();
        TextView total = player.get().findViewById(R.id.tx_time_all);
        // The 20000 ms duration registered above is shown in minutes and seconds, so it must read
        // "00:20".
        waitFor(() -> total.getText().toString().equals("00:20"));
        // The play count still reads 0, so opening the player does not count as a play by itself.
        assertTrue(shows(player.get()).contains("如何应对客户的拒绝 | 销售技巧 | 0次播放"));
        // Advancing the main looper by 5 s of simulated time lets the shadow player's position
        // move, which moves the seek bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Whatever percentage the seek bar holds at this point, with "%" appended, is the value
        // the server must end up storing.
        String progress = ((SeekBar) player.get().findViewById(R.id.seekBar)).getProgress() + "%";
        // Pausing and stopping the player is what triggers the progress report, so the wait below
        // keeps polling college/detail until the stored progress equals the bar's value.
        player.pause().stop();
        waitFor(() -> {
            try {
                return progress.equals(call("college/detail", "id", course.getId()).getJSONObject("data").getString("progress"));
            } catch (Exception e) {
                // The condition lambda cannot throw checked exceptions, so call's failures are
                // wrapped.
                throw new RuntimeException(e);
            }
        });

        // Opening the school screen with college_detail_id makes it start the player straight away
        // for that course, so the started intent exposes the course as the server now sees it.
        Shop_School_Activity byId = start(Shop_School_Activity.class, new Intent(school, Shop_School_Activity.class)
                .putExtra("college_detail_id", course.getId()));
        waitFor(() -> started(byId) != null);
        Shop_School_Bean.DataBean.ListBean again = (Shop_School_Bean.DataBean.ListBean) started(byId).getSerializableExtra("video_data");
        assertEquals(progress, again.getProgress());
        // After one play the course is marked read with "1", and its progress matches what the
        // player reported.
        assertEquals("1", again.getRead());
    }

    @Test
    public void scriptsByTermSearchAndPictures() throws Exception {
        registerCompany("13900000002", "pw");
        HuaShu_Learning_Activity scripts = start(HuaShu_Learning_Activity.class);
        waitFor(() -> shows(scripts).contains("开场白") && shows(scripts).contains("常见问题"));
        // Searching for the term must remove the opening-line script, which does not contain it,
        // while keeping the one that does.
        type(scripts, R.id.edit_number, "客户");
        click(scripts, R.id.img_search);
        waitFor(() -> !shows(scripts).contains("开场白"));
        assertTrue(shows(scripts).contains("客户说没有需要"));
        // The search box is cleared before switching to the picture tab, so the type filter alone
        // decides the list.
        type(scripts, R.id.edit_number, "");
        click(scripts, R.id.tx_pic);
        waitFor(() -> shows(scripts).contains("产品介绍图") && !shows(scripts).contains("客户说没有需要"));
        clickRow(scripts.findViewById(R.id.load_listview), 0);
        Activity detail = next(scripts);
        // The detail screen labels its fields with " | " between them, so this one string checks
        // both the script type and the title.
        assertTrue(shows(detail).contains("话术类型 | 图片 | 话术标题 | 产品介绍图"));
        // Tapping the second image opens the viewer on that picture, so its counter reads "2/2":
        // page 2 of 2 pictures.
        click(detail, R.id.img_2);
        Activity pictures = next(detail);
        assertTrue(pictures instanceof MyImage_showActivity);
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.tx_page)).getText().toString());
        // The second material picture must be served from the backend's files path on its fixed
        // port.
        assertTrue(fetch("http://127.0.0.1:" + Backend.PORT + "/files/material/2.png") != null);
    }

    @Test
    public void scriptVideoPlaysAndUploadGoesToStorage() throws Exception {
        registerCompany("13900000003", "pw");
        HuaShu_Learning_Activity scripts = start(HuaShu_Learning_Activity.class);
        // The video tab must replace the default list, which is why the wait also checks that the
        // opening-line script is gone.
        click(scripts, R.id.tx_video);
        waitFor(() -> shows(scripts).contains("产品演示视频") && !shows(scripts).contains("开场白"));
        clickRow(scripts.findViewById(R.id.load_listview), 0);
        HuaShu_Detail_Activity detail = (HuaShu_Detail_Activity) next(scripts);
        // The detail screen shows the video's URL as text, and tapping that text plays it.
        String url = ((TextView) detail.findViewById(R.id.tx_video)).getText().toString();
        click(detail, R.id.tx_video);
        SJ_Video_Activity video = (SJ_Video_Activity) next(detail);
        MyVideoPlayer player = video.findViewById(R.id.mp_video);
        assertEquals(url, player.getCurrentUrl());
        // The player must already hold the same URL and be in the preparing state; playback itself
        // is not awaited.
        assertEquals(MyVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        // The storage upload of a picked video, as the picker's result reaches the screen.
        UserConfig.instance().oss_prefix = call("user/sysinfo").getJSONObject("data").getString("oss_prefix");
        // Four known bytes make it possible to compare the uploaded file exactly against what the
        // storage serves back.
        File clip = new File(detail.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        // Request code 11 with RESULT_OK and a file URI is handled as a picked video; it raises a
        // confirmation dialog whose OK button starts the upload.
        detail.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TextView shown = detail.findViewById(R.id.tx_video);
        // The upload is done once the text field holds a storage URL with "icall/" in it, and
        // fetching that URL must return the same four bytes.
        waitFor(() -> shown.getText().toString().contains("icall/"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, fetch(shown.getText().toString()));

        // Port 1 on the loopback address makes the storage upload fail, so the same steps must now
        // toast "上传失败" (upload failed) and close the dialog.
        Api.OSS = "http://127.0.0.1:1/";
        detail.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> "上传失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        registerCompany("13900000004", "pw");
        SettingNewActivity settings = start(SettingNewActivity.class);
        // Tapping the avatar opens the picture picker; fromGallery then answers it with the
        // written file and gives the crop intent the settings screen starts.
        click(settings, R.id.img_circle);
        File picture = new File(settings.getCacheDir(), "me.png");
        Files.write(picture.toPath(), new byte[]{5, 6, 7});
        Intent crop = fromGallery(settings, picture);
        ActivityController<Cropper_Activity> cropper = Robolectric.buildActivity(Cropper_Activity.class, crop).setup();
        // tet_ok crops the picture, and pay_money then uploads the crop, clicked until the success
        // toast "上传成功" shows.
        click(cropper.get(), R.id.tet_ok);
        clickFor(cropper.get(), R.id.pay_money, "上传成功");
        Intent result = shadowOf(cropper.get()).getResultIntent();
        // The result carries post_url, the uploaded address, and logo_url, the local cropped file.
        String uploaded = result.getStringExtra("post_url");
        // Feeding the result back to the settings screen stands for the cropper returning to it.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, result);
        clickFor(settings, R.id.tx_save, "修改成功");
        assertEquals(uploaded, call("account/my").getJSONObject("data").getJSONObject("appuser").getString("icon"));
        // The served bytes of the uploaded avatar must equal the cropped file on disk, and the
        // account's icon must equal the uploaded URL.
        assertArrayEquals(Files.readAllBytes(new File(result.getStringExtra("logo_url")).toPath()), fetch(uploaded));
    }

    @Test
    public void cropperReturnsTheCroppedFile() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{1});
        ActivityController<New_Cropper_Activity> cropper = Robolectric.buildActivity(New_Cropper_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), New_Cropper_Activity.class).putExtra("img_url", picture.getPath())).setup();
        // Pressing upload before any crop only toasts that nothing has been cropped yet and leaves
        // the screen open.
        clickFor(cropper.get(), R.id.pay_money, "您还未裁剪出需要上传的图片");
        // tet_3 chooses a crop option and tet_ok applies it; the upload button then finishes the
        // screen with logo_url naming a non-empty file.
        click(cropper.get(), R.id.tet_3);
        click(cropper.get(), R.id.tet_ok);
        click(cropper.get(), R.id.pay_money);
        assertTrue(cropper.get().isFinishing());
        assertTrue(new File(shadowOf(cropper.get()).getResultIntent().getStringExtra("logo_url")).length() > 0);
    }

    @Test
    public void sharePageShowsItsCode() throws Exception {
        registerCompany("13900000005", "pw");
        Activity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(4).select();
        waitFor(() -> !UserConfig.instance().share_url.isEmpty());
        assertTrue(fetch(UserConfig.instance().share_pic) != null);
        click(main, R.id.rel_share);
        Activity share = next(main);
        // The share screen must have drawn its code image.
        assertTrue(((ImageView) share.findViewById(R.id.img_code)).getDrawable() != null);
        String page = new String(fetch(UserConfig.instance().share_url), "UTF-8");
        // The invite page names the company after the admin's number and asks new staff to enter
        // that same number when they register.
        assertTrue(page.contains("公司13900000005邀请您加入，注册时填写管理员手机号：13900000005"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The target package is installed on the shadow package manager, so the share screen finds
        // the app it sends the poster to.
        shadowOf(share.getPackageManager()).installPackage(wechat);
        click(share, R.id.tx_post);
        waitFor(() -> started(share) != null);
        assertEquals("com.tencent.mm", started(share).getComponent().getPackageName());
        // The poster goes out as the first EXTRA_STREAM entry, a FileProvider URI; its last path
        // segment must name a non-empty file in the external pictures directory.
        Uri poster = (Uri) started(share).getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("com.example.phone.fileprovider", poster.getAuthority());
        assertTrue(new File(share.getExternalFilesDir(Environment.DIRECTORY_PICTURES), poster.getLastPathSegment()).length() > 0);
    }

    @Test
    public void agreementOpensInWebPage() throws Exception {
        Login_Company_Activity login = start(Login_Company_Activity.class);
        // The agreement link works without an account and opens the web screen on the user
        // protocol article.
        click(login, R.id.tx_tip_1);
        Activity web = next(login);
        assertTrue(web instanceof WebActivity);
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url.endsWith("detail/article?type=userprotocol"));
        // The backend serves that URL as a page titled "用户协议" (user agreement).
        assertTrue(new String(fetch(url), "UTF-8").contains("<title>用户协议</title>"));
    }

    @Test
    public void emptySearchKeepsListAndNoCategoryAsksNothing() throws Exception {
        registerCompany("13900000006", "pw");
        HuaShu_Learning_Activity scripts = start(HuaShu_Learning_Activity.class);
        waitFor(() -> shows(scripts).contains("常见问题"));
        // An empty search only toasts that the search content cannot be empty, and the full list,
        // opening-line script included, stays on screen.
        clickFor(scripts, R.id.img_search, "搜索内容不能为空");
        assertTrue(shows(scripts).contains("开场白"));

        Shop_School_Meua_Activity noCategory = start(Shop_School_Meua_Activity.class);
        // The category menu started without any extra asks for nothing, so its list stays empty.
        assertEquals(0, ((ListView) noCategory.findViewById(R.id.listview)).getChildCount());
    }
}
