/*
 * Robolectric end-to-end tests of the posting flows. Most tests build the page for circle 4 and go
 * through pickers, the composer and the video recorder by clicks and taps, then read the server
 * store to check what was filed. setUp starts the test server and sets the app status to normal
 * before any activity is built, and tearDown logs out. Child screens are followed with
 * CirclesSupport.openStarted or openStartedForResult, and returnResult gives a picker's result
 * back to the screen that started it. Uploads and list loads are asynchronous, so checks poll with
 * TestServer.await, while idle and clock move the main looper forward.
 */
package com.dordeno.yulin.t4.android.weibo;

import static com.dordeno.yulin.testsupport.CirclesSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.topic.AtTopicActivity;

import com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.CirclesSupport.Opened;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Posting through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class PostingJobsTest {

    @Before
    public void setUp() {
        // The server has to be running before any screen makes its API calls; store() reaches the
        // store through start() as well.
        TestServer.start();
        // The app status is set to normal before the first activity is built in each test.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    private static Store store() {
        // Tests call this each time they need the store instead of keeping a reference to it.
        return TestServer.start().store();
    }

    @Test
    public void publishTwoPicturesIntoACircleWithATopicAndAMention() {
        long me = CirclesSupport.newUser("poster");
        long friend = CirclesSupport.newUser("friend");
        // Following the friend is what puts them in the @ picker's list later in the test.
        store().insert("follows", Store.row("uid", me, "fid", friend));
        CirclesSupport.login(me);
        // Two pictures are placed in the album for the picker grid to show.
        List<String> pictures = CirclesSupport.picturesInAlbum(2);

        // The circle page: 发帖 -> 图文 opens the album picker.
        Intent open = new Intent().putExtra("weiba_id", 4);
        ActivityInterestQuanDetail circle = Robolectric.buildActivity(ActivityInterestQuanDetail.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityInterestQuanDetail.class)
                        .putExtras(open)).setup().get();
        // Waiting for the circle name makes sure the page has loaded before its release buttons
        // are tapped.
        TestServer.await(() -> CirclesSupport.shows(circle.getWindow().getDecorView(), "水草造景圈"), 10_000);
        circle.findViewById(R.id.fab_release).performClick();
        circle.findViewById(R.id.iv_create_weibo).performClick();

        Opened<ActivityVideoAndPicSelect> picker = CirclesSupport.openStartedForResult(circle, ActivityVideoAndPicSelect.class);
        RecyclerView grid = picker.activity.findViewById(R.id.recycler_view);
        // At least three items are needed: the camera tile plus the two pictures.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3, 10_000);
        // Pending main-thread work is allowed to settle before pick lays the grid out.
        idle(200);
        // Position 0 is the camera tile; the newest pictures follow.
        pick(grid, 1);
        pick(grid, 2);
        // btn_local_next confirms the selection, and returnResult hands it to the circle page,
        // which then starts the composer.
        picker.activity.findViewById(R.id.btn_local_next).performClick();
        picker.returnResult();

        // The composer opens with the circle and both pictures, which upload by themselves.
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        assertEquals("水草造景圈", ((android.widget.TextView) composer.findViewById(R.id.fish_club_choose)).getText().toString());
        // Both photos must be present, and each must reach 100 progress with an attach id (see
        // uploaded); 20 s leaves room for two uploads.
        TestServer.await(() -> composer.photoList.size() == 2 && uploaded(composer.photoList), 20_000);

        // # topic from the topic picker; @ a followed user.
        composer.findViewById(R.id.img_topic).performClick();
        Opened<AtTopicActivity> topics = CirclesSupport.openStartedForResult(composer, AtTopicActivity.class);
        TestServer.await(() -> CirclesSupport.text(topics.activity.getWindow().getDecorView(), "#新手养鱼#") != null, 10_000);
        CirclesSupport.tapText(topics.activity.getWindow().getDecorView(), "#新手养鱼#");
        // Returning the topic picker's result adds the tapped topic to the composer.
        topics.returnResult();

        composer.et_content.setText("新手的第一个草缸 ");
        composer.findViewById(R.id.img_at).performClick();
        Opened<ActivityAtPeople> at = CirclesSupport.openStartedForResult(composer, ActivityAtPeople.class);
        String friendName = CirclesSupport.uname(friend);
        TestServer.await(() -> CirclesSupport.text(at.activity.getWindow().getDecorView(), friendName) != null, 10_000);
        CirclesSupport.tapText(at.activity.getWindow().getDecorView(), friendName);
        at.returnResult();
        // The chosen followee is added to the text as @ followed by the user name.
        assertTrue(composer.et_content.getText().toString().contains("@" + friendName));

        composer.findViewById(R.id.right_word).performClick();
        // The success toast shows that the server accepted the post; the store is checked only
        // after it appears.
        CirclesSupport.awaitToast("发布成功");

        // Posts are read straight from the store and filtered by author, so exactly one row means
        // exactly one post was filed.
        List<Map<String, Object>> mine = store().where("posts", p -> Store.asLong(p.get("uid")) == me);
        assertEquals(1, mine.size());
        Map<String, Object> post = mine.get(0);
        assertEquals(4L, Store.asLong(post.get("weiba_id")));
        assertEquals("postimage", post.get("type"));
        // images is a list on the stored row, and two entries mean both uploads were attached.
        assertEquals(2, ((List<?>) post.get("images")).size());
        long topic = Store.asLong(store().find("topics", "name", "新手养鱼").get("id"));
        // topic_ids and at_uids are stored as strings; with one topic and one mention, each holds
        // a single id as text.
        assertEquals(String.valueOf(topic), post.get("topic_ids"));
        assertEquals(String.valueOf(friend), post.get("at_uids"));
        // Publishing finishes the composer, and the test then closes it.
        assertTrue(composer.isFinishing());
        CirclesSupport.close(composer);

        // The circle's 最新 tab and the topic's page list it with both pictures.
        ActivityInterestQuanDetail again = Robolectric.buildActivity(ActivityInterestQuanDetail.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityInterestQuanDetail.class)
                        .putExtra("weiba_id", 4)).setup().get();
        // A new circle page is built so that its 最新 list is fetched after the post exists; the
        // list's first entry must be this post.
        TestServer.await(() -> newestOf(again) != null && newestOf(again).getPost_id() == Store.asLong(post.get("id")), 10_000);
        assertEquals(2, newestOf(again).getImg().size());
        // Tapped in 我的帖子, it opens with both pictures sized by their proportions (wider than high).
        ActivityMyWeibo myPosts = CirclesSupport.start(ActivityMyWeibo.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityMyWeibo.class));
        // The list is ready once my user name shows on one of the posts.
        TestServer.await(() -> CirclesSupport.text(myPosts.getWindow().getDecorView(), CirclesSupport.uname(me)) != null, 10_000);
        // FeedSupport.up turns the name's TextView into the row with id rl_weibo_item, and
        // clicking that row opens the post's detail page.
        com.dordeno.yulin.testsupport.FeedSupport.up(CirclesSupport.text(myPosts.getWindow().getDecorView(),
                CirclesSupport.uname(me)), R.id.rl_weibo_item).performClick();
        ActivityPostDetailVideo detail = CirclesSupport.openStarted(myPosts, ActivityPostDetailVideo.class);
        android.view.ViewGroup shown = detail.findViewById(R.id.ll_weibo_images);
        // ll_weibo_images gains one child per picture, so two children mean both pictures are
        // shown.
        TestServer.await(() -> shown.getChildCount() == 2, 10_000);
        for (int i = 0; i < 2; i++) {
            android.view.ViewGroup.LayoutParams size = shown.getChildAt(i).findViewById(R.id.iv_img).getLayoutParams();
            // A height above zero and below the width shows that each picture is sized from its
            // proportions, because the album pictures are wider than they are high.
            assertTrue(size.height > 0 && size.height < size.width);
        }

        com.dordeno.yulin.t4.android.topic.ActivityTopic topicPage = Robolectric.buildActivity(
                com.dordeno.yulin.t4.android.topic.ActivityTopic.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.topic.ActivityTopic.class)
                        .putExtra("topic_name", "新手养鱼")).setup().get();
        // The topic page loads asynchronously, and firstOfTopic returns null until its list has
        // data.
        TestServer.await(() -> firstOfTopic(topicPage) != null, 10_000);
        assertEquals(Store.asLong(post.get("id")), firstOfTopic(topicPage).getPost_id());
        assertEquals(2, firstOfTopic(topicPage).getImg().size());
    }

    /** The first post of the circle page's first tab (最新). */
    static com.dordeno.yulin.model.WeiboBean newestOf(android.app.Activity circle) {
        // A fragment must match both by class and by apiUrl, so only the list fetched with
        // order=new is chosen.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) circle).getSupportFragmentManager().getFragments()) {
            // A missing apiUrl reads as an empty string, which never contains order=new.
            if (f instanceof com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome && f.getArguments().getString("apiUrl", "").contains("order=new")) {
                List<com.dordeno.yulin.model.WeiboBean> data = ((com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome) f).getMAdapter().getData();
                // Returning null for an empty list keeps the callers' await conditions polling.
                return data.isEmpty() ? null : data.get(0);
            }
        }
        // This also returns null when no fragment matches yet, such as before the page has created
        // its tabs.
        return null;
    }

    /** The first post the topic page lists. */
    static com.dordeno.yulin.model.WeiboBean firstOfTopic(android.app.Activity topicPage) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) topicPage).getSupportFragmentManager().getFragments()) {
            // Fragments whose views are not created yet are skipped.
            if (f instanceof com.dordeno.yulin.t4.android.topic.FragmentTopicWeibo && f.getView() != null) {
                // The list is located by its type rather than an id, so the view tree is walked.
                RecyclerView list = findList(f.getView());
                // Only a BaseQuickAdapter offers getData; lists with any other adapter are passed
                // over.
                if (list != null && list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
                    List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
                    if (!data.isEmpty()) {
                        // The list's data items are cast to WeiboBean.
                        return (com.dordeno.yulin.model.WeiboBean) data.get(0);
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView findList(View v) {
        // This is a depth-first search in child order that returns the first RecyclerView it
        // meets; the root view itself counts.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The composer as the circle page opens it after the album picker returned paths (UnitSociax.jumpToReleaseWeibo). */
    static ActivityCreateBaseNew composerWithPictures(android.app.Activity from, int type, List<String> pictures) {
        // This builds the result the album picker would return: select_result holds the file
        // paths, together with selectType 0.
        Intent picked = new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(pictures))
                .putExtra("selectType", 0);
        // Circle 4 and its name are fixed here, so every caller posts into that circle; type is
        // passed on unchanged, and callers use 26.
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(from, picked, type, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(from, ActivityCreateBaseNew.class);
        // The method returns only after every picture has uploaded, so callers can publish at once
        // or read attach ids.
        TestServer.await(() -> composer.photoList.size() == pictures.size() && uploaded(composer.photoList), 20_000);
        return composer;
    }

    static ActivityInterestQuanDetail circlePage(int weibaId) {
        // setup() takes the circle page through create, start and resume, with weiba_id in its
        // intent.
        return Robolectric.buildActivity(ActivityInterestQuanDetail.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityInterestQuanDetail.class)
                        .putExtra("weiba_id", weibaId)).setup().get();
    }

    @Test
    public void saveADraftReopenItFromTheDraftsAndPublishIt() {
        long me = CirclesSupport.newUser("drafter");
        CirclesSupport.login(me);
        ActivityInterestQuanDetail circle = circlePage(4);
        // A single picture means the draft holds an image as well as text.
        ActivityCreateBaseNew composer = composerWithPictures(circle, 26, CirclesSupport.picturesInAlbum(1));
        composer.et_content.setText("先存个草稿");

        // left_word is the cancel button, and its dialog is answered with 保存.
        composer.findViewById(R.id.left_word).performClick();
        CirclesSupport.tapInDialog("保存");
        assertTrue(composer.isFinishing());
        CirclesSupport.close(composer);
        // Saving a draft must not put a post on the server.
        assertEquals(0, store().count("posts", p -> Store.asLong(p.get("uid")) == me));

        com.dordeno.yulin.t4.android.draft.ActivityMyDraft drafts = Robolectric.buildActivity(
                com.dordeno.yulin.t4.android.draft.ActivityMyDraft.class).setup().get();
        // A short idle lets the draft list fill before its text is tapped.
        idle(100);
        CirclesSupport.tapText(drafts.getWindow().getDecorView(), "先存个草稿");
        ActivityEditWeiboDraftNew editor = CirclesSupport.openStarted(drafts, ActivityEditWeiboDraftNew.class);
        assertEquals("先存个草稿", editor.et_content.getText().toString());
        assertEquals("水草造景圈", ((android.widget.TextView) editor.findViewById(R.id.fish_club_choose)).getText().toString());
        // The reopened draft must restore its picture and get it uploaded before it can be
        // published.
        TestServer.await(() -> editor.photoList.size() == 1 && uploaded(editor.photoList), 20_000);

        editor.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(editor);
        List<Map<String, Object>> mine = store().where("posts", p -> Store.asLong(p.get("uid")) == me);
        assertEquals(1, mine.size());
        assertEquals("先存个草稿", mine.get(0).get("content"));
        assertEquals(1, ((List<?>) mine.get(0).get("images")).size());
        // Published, the draft leaves the draft box.
        com.dordeno.yulin.t4.android.draft.ActivityMyDraft after = Robolectric.buildActivity(
                com.dordeno.yulin.t4.android.draft.ActivityMyDraft.class).setup().get();
        idle(100);
        // Once the draft is published, a new draft box shows its empty text.
        assertTrue(CirclesSupport.shows(after.getWindow().getDecorView(), "草稿箱是空的"));
    }

    @Test
    public void aPhotoTakenTurnedAQuarterLeftIsFiledAtTheSizeItIsShown() throws java.io.IOException {
        long me = CirclesSupport.newUser("turner");
        CirclesSupport.login(me);
        // A camera's 40x30 JPEG whose EXIF orientation is "rotate 270" (8): it is shown 30 wide, 40 high.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // The picture is a blank 40 wide and 30 high image written by ImageIO; only its size
        // matters.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        // The segment is written as one unit; the expected sizes below depend on the orientation
        // stated above.
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 8, 0, 0, 0, 0, 0, 0};
        // The file goes in a Camera folder under the external cache dir, and its name includes the
        // user id to keep it unique.
        java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir(), "Camera");
        dir.mkdirs();
        java.io.File photo = new java.io.File(dir, "turned" + me + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // The segment is placed right after the JPEG's two-byte start marker, ahead of the
            // rest of the image data.
            out.write(plain, 0, 2);
            out.write(exif);
            out.write(plain, 2, plain.length - 2);
        }
        ActivityCreateBaseNew composer = composerWithPictures(circlePage(4), 26, java.util.Collections.singletonList(photo.getAbsolutePath()));
        // The upload's attach row records the size; getAttach_id is a string, so it is parsed into
        // the store key.
        Map<String, Object> attach = store().get("attaches", Long.parseLong(composer.photoList.get(0).getAttach_id()));
        // Width 30 and height 40 are the 40x30 image turned a quarter, which is the size it is
        // shown at.
        assertEquals(30L, Store.asLong(attach.get("width")));
        assertEquals(40L, Store.asLong(attach.get("height")));
        CirclesSupport.close(composer);
    }

    @Test
    public void anEmptyPostIsRefusedWithTheAppsMessage() {
        long me = CirclesSupport.newUser("empty");
        CirclesSupport.login(me);
        ActivityInterestQuanDetail circle = circlePage(4);
        // No picker result is passed, so the composer starts without pictures.
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        // The composer gets time to finish setting up before the publish click.
        idle(300);
        composer.findViewById(R.id.right_word).performClick();
        // The app refuses the post with a toast; no row reaches the store and the composer stays
        // open.
        CirclesSupport.awaitToast("内容不能为空");
        assertEquals(0, store().count("posts", p -> Store.asLong(p.get("uid")) == me));
        assertTrue(!composer.isFinishing());
    }

    @Test
    public void aTopicPickedBeforeAddingPicturesIsPostedWithThem() {
        long me = CirclesSupport.newUser("topicfirst");
        CirclesSupport.login(me);
        // The number of album pictures sets the photoList size expected below.
        List<String> pictures = CirclesSupport.picturesInAlbum(1);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        idle(300);

        composer.findViewById(R.id.img_topic).performClick();
        Opened<AtTopicActivity> topics = CirclesSupport.openStartedForResult(composer, AtTopicActivity.class);
        TestServer.await(() -> CirclesSupport.text(topics.activity.getWindow().getDecorView(), "#新手养鱼#") != null, 10_000);
        CirclesSupport.tapText(topics.activity.getWindow().getDecorView(), "#新手养鱼#");
        topics.returnResult();

        // Then a picture from the album, through the composer's own add button.
        composer.findViewById(R.id.iv_add).performClick();
        Opened<ActivityVideoAndPicSelect> picker = CirclesSupport.openStartedForResult(composer, ActivityVideoAndPicSelect.class);
        RecyclerView grid = picker.activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2, 10_000);
        idle(200);
        // Position 1 is the first picture after the camera tile.
        pick(grid, 1);
        picker.activity.findViewById(R.id.btn_local_next).performClick();
        picker.returnResult();
        TestServer.await(() -> composer.photoList.size() == pictures.size() && uploaded(composer.photoList), 20_000);

        composer.et_content.setText("先选话题再加图");
        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        List<Map<String, Object>> mine = store().where("posts", p -> Store.asLong(p.get("uid")) == me);
        assertEquals(1, mine.size());
        long topic = Store.asLong(store().find("topics", "name", "新手养鱼").get("id"));
        // The topic picked before the picture is still sent, so returning from the picker did not
        // drop it.
        assertEquals(String.valueOf(topic), mine.get(0).get("topic_ids"));
    }

    @Test
    public void cancellingATextOnlyPostOffersToKeepItAsADraft() {
        long me = CirclesSupport.newUser("textonly");
        CirclesSupport.login(me);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        idle(300);
        composer.et_content.setText("只有文字的草稿");

        // With text but no pictures, cancelling still offers the save dialog.
        composer.findViewById(R.id.left_word).performClick();
        CirclesSupport.tapInDialog("保存");
        assertTrue(composer.isFinishing());
        CirclesSupport.close(composer);

        com.dordeno.yulin.t4.android.draft.ActivityMyDraft drafts = Robolectric.buildActivity(
                com.dordeno.yulin.t4.android.draft.ActivityMyDraft.class).setup().get();
        idle(100);
        // The saved text appears in the draft box.
        assertTrue(CirclesSupport.shows(drafts.getWindow().getDecorView(), "只有文字的草稿"));
    }

    private static android.view.View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The EditTexts of the rich editor: the title first, then the text blocks. */
    private static List<android.widget.EditText> richFields(android.app.Activity composer) {
        List<android.widget.EditText> fields = new java.util.ArrayList<>();
        collectEdits(composer.findViewById(R.id.rich_editor), fields);
        return fields;
    }

    private static void collectEdits(android.view.View v, List<android.widget.EditText> out) {
        // The walk adds a view before its children and visits children in order, which gives
        // richFields its title-first order.
        if (v instanceof android.widget.EditText) {
            out.add((android.widget.EditText) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectEdits(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pickALocalVideoChooseItsCoverAndPostIt() {
        long me = CirclesSupport.newUser("filmer");
        CirclesSupport.login(me);
        // The video is 8000 ms long, and that duration is checked on the stored attach at the end.
        String video = CirclesSupport.videoInAlbum(8000);
        // The recorder is given camera, audio and storage permissions before it opens.
        grantRecorderPermissions();
        ActivityInterestQuanDetail circle = circlePage(4);
        TestServer.await(() -> CirclesSupport.shows(root(circle), "水草造景圈"), 10_000);
        circle.findViewById(R.id.fab_release).performClick();
        circle.findViewById(R.id.iv_create_video_weibo).performClick();

        // 视频: the local videos (a first-time notice), pick one, then the editor and the cover.
        Opened<com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect> recorder = CirclesSupport.openStartedForResult(
                circle, com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect.class);
        // 拍摄 opens first: its controls answer a touch and its shutter is in sight at the bottom.
        View rec = recorder.activity.findViewById(R.id.video_record_layout);
        // The recorder page opens on the 拍摄 mode with its controls filled in.
        assertEquals("音效", ((android.widget.TextView) rec.findViewById(R.id.tv_sound_effect)).getText().toString());
        Touch.tapCentre(rec.findViewById(R.id.ll_record_speed));
        // After a tap on the speed control, the speed options must be invisible.
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.record_speed_layout).getVisibility());
        Touch.tapCentre(rec.findViewById(R.id.iv_switch_camera));
        assertFalse(rec.findViewById(R.id.iv_torch).isEnabled());
        // 美颜 and 滤镜 open the beauty panel over the recorder (closed again by the preview's click).
        View panel = recorder.activity.findViewById(R.id.beauty_pannel);
        // Both controls open the same panel; each pass opens it, then closes it by tapping the
        // filter scroll view.
        for (int control : new int[]{R.id.iv_beauty, R.id.ll_filter}) {
            Touch.tapCentre(rec.findViewById(control));
            assertTrue(panel.isShown() && panel.getHeight() > 0);
            Touch.tapCentre(rec.findViewById(R.id.scrollFilterView));
            assertFalse(panel.isShown());
        }
        // The shutter must lie within the visible screen and not be pushed below it.
        assertTrue(Touch.onScreen(rec.findViewById(R.id.record_button)));
        recorder.activity.findViewById(R.id.ll_local_video).performClick();
        // The first-time notice about local videos is dismissed with 确定.
        CirclesSupport.tapInDialog("确定");
        RecyclerView grid = null;
        // The local video grid is taken from the FragmentVideoJoinChoose fragment; if more than
        // one were present, the last one found would be used.
        for (androidx.fragment.app.Fragment f : recorder.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dordeno.yulin.t4.android.video.FragmentVideoJoinChoose) {
                grid = f.getView().findViewById(R.id.recycler_view);
            }
        }
        // The grid is copied into an effectively final local so the lambda below can read it.
        RecyclerView videos = grid;
        TestServer.await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 1, 10_000);
        pick(videos, 0);
        CirclesSupport.tapText(root(recorder.activity), "下一步");
        com.dordeno.yulin.t4.android.video.TCVideoEditerActivity editor = CirclesSupport.openStarted(recorder.activity,
                com.dordeno.yulin.t4.android.video.TCVideoEditerActivity.class);
        // tv_editer_next moves on from the editor to cover selection.
        editor.findViewById(R.id.tv_editer_next).performClick();
        com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover cover = CirclesSupport.openStarted(editor,
                com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover.class);
        // The cover page gets time to settle before its save button is clicked.
        idle(500);
        cover.findViewById(R.id.tv_save_cover).performClick();
        // Saving the cover finishes the recorder, and its result is then returned to the circle
        // page.
        assertTrue(recorder.activity.isFinishing());
        recorder.returnResult();
        CirclesSupport.close(cover);
        CirclesSupport.close(editor);
        // The recorder is closed last, after its result has been delivered.
        CirclesSupport.close(recorder.activity);

        // The composer has the video (and its cover) and uploads both.
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        assertEquals(1, composer.photoList.size());
        assertTrue(composer.photoList.get(0).isVideo());
        // The composer's tile holds the picked video's own path, not a copy.
        assertEquals(video, composer.photoList.get(0).getPath());
        TestServer.await(() -> uploaded(composer.photoList), 20_000);
        // 封面 on the video's tile (under the guide a tap puts away) opens the cover picker; a new
        // cover uploads the video again, still 8 s long.
        Touch.tapCentre(composer.findViewById(R.id.rl_fengmian_guide));
        Touch.tapCentre(CirclesSupport.text(root(composer), "封面"));
        Opened<com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover> newCover = CirclesSupport.openStartedForResult(
                composer, com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover.class);
        idle(500);
        Touch.tapCentre(newCover.activity.findViewById(R.id.tv_save_cover));
        newCover.returnResult();
        CirclesSupport.close(newCover.activity);
        // A new cover starts another upload; the wait needs it to finish with still only one item
        // in the list.
        TestServer.await(() -> composer.photoList.size() == 1 && uploaded(composer.photoList), 20_000);
        composer.et_content.setText("新缸的第一段视频");
        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        Map<String, Object> post = store().where("posts", p -> Store.asLong(p.get("uid")) == me).get(0);
        assertEquals("postvideo", post.get("type"));
        // video and video_cover are stored as file URLs, checked here by their .mp4 and .jpg
        // endings.
        assertTrue(String.valueOf(post.get("video")).endsWith(".mp4"));
        assertTrue(String.valueOf(post.get("video_cover")).endsWith(".jpg"));
        Map<String, Object> attach = store().get("attaches", Store.asLong(post.get("video_id")));
        // The attach row keeps the duration in ms, so 8000 is the 8 s video.
        assertEquals(8000L, Store.asLong(attach.get("duration")));
    }

    @Test
    public void recordAVideoInPartsAndPostIt() {
        long me = CirclesSupport.newUser("recorder");
        CirclesSupport.login(me);
        grantRecorderPermissions();
        ActivityInterestQuanDetail circle = circlePage(4);
        TestServer.await(() -> CirclesSupport.shows(root(circle), "水草造景圈"), 10_000);
        circle.findViewById(R.id.fab_release).performClick();
        circle.findViewById(R.id.iv_create_video_weibo).performClick();
        Opened<com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect> recorder = CirclesSupport.openStartedForResult(
                circle, com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect.class);
        View rec = recorder.activity.findViewById(R.id.video_record_layout);
        View shutter = rec.findViewById(R.id.record_button);
        // record_progress_time shows the recorded total in seconds with one decimal place.
        android.widget.TextView time = rec.findViewById(R.id.record_progress_time);

        // Two parts, 2 s and 1.5 s by the clock; the time shown grows as it runs.
        Touch.tapCentre(shutter);
        // clock moves the main looper on, which drives the recorder's timer.
        clock(1000);
        assertEquals("1.0秒", time.getText().toString());
        clock(1000);
        assertEquals("2.0秒", time.getText().toString());
        // This tap stops part one at 2.0 s; the clock then runs 1 s while stopped, and that time
        // must not count.
        Touch.tapCentre(shutter);
        clock(1000);
        Touch.tapCentre(shutter);
        // Part two runs 1.5 s, so the display reads 2.0 + 1.5 = 3.5 s.
        clock(1500);
        assertEquals("3.5秒", time.getText().toString());
        Touch.tapCentre(shutter);
        // 删除 (once to mark the last part, again to remove it) leaves 2 s: too short to go on.
        Touch.tapCentre(rec.findViewById(R.id.rl_delete_record));
        Touch.tapCentre(rec.findViewById(R.id.rl_delete_record));
        // With 2 s left, going on is refused with a toast asking for at least 3 s.
        Touch.tapCentre(rec.findViewById(R.id.btn_record_next));
        CirclesSupport.awaitToast("至少录制3秒");
        // The 1 s that passes before recording starts again is not counted.
        clock(1000);
        Touch.tapCentre(shutter);
        // Part three runs 2.5 s, so 2 + 2.5 = 4.5 s are kept.
        clock(2500);
        Touch.tapCentre(shutter);
        Touch.tapCentre(rec.findViewById(R.id.btn_record_next));
        idle(100);

        // The editor shows the 4.5 s kept (2 s + 2.5 s, not the deleted part); the post has them.
        com.dordeno.yulin.t4.android.video.TCVideoEditerActivity editor = CirclesSupport.openStarted(recorder.activity,
                com.dordeno.yulin.t4.android.video.TCVideoEditerActivity.class);
        // The editor shows whole seconds, so 4.5 s reads as 00:04.
        assertEquals("时长 00:04", ((android.widget.TextView) editor.findViewById(R.id.tv_editer_duration)).getText().toString());
        Touch.tapCentre(editor.findViewById(R.id.tv_editer_next));
        com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover cover = CirclesSupport.openStarted(editor,
                com.dordeno.yulin.t4.android.video.ActivitySelectVideoCover.class);
        idle(500);
        Touch.tapCentre(cover.findViewById(R.id.tv_save_cover));
        recorder.returnResult();
        CirclesSupport.close(cover);
        CirclesSupport.close(editor);
        CirclesSupport.close(recorder.activity);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        TestServer.await(() -> composer.photoList.size() == 1 && uploaded(composer.photoList), 20_000);
        composer.et_content.setText("录的第一段视频");
        // The cover guide is tapped away before publishing.
        Touch.tapCentre(composer.findViewById(R.id.rl_fengmian_guide));
        Touch.tapCentre(composer.findViewById(R.id.right_word));
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        Map<String, Object> post = store().where("posts", p -> Store.asLong(p.get("uid")) == me).get(0);
        Map<String, Object> attach = store().get("attaches", Store.asLong(post.get("video_id")));
        // Duration is in ms, and dividing by 100 gives tenths of a second: 4500 ms gives 45, and
        // so does any value from 4500 to 4599.
        assertEquals(45, Store.asLong(attach.get("duration")) / 100);
    }

    /** The permissions the video recorder / picker asks for (UnitSociax.jumpRecordVideo). */
    private static void grantRecorderPermissions() {
        // The permissions are granted to the whole application, so permission checks in any of its
        // activities report them as granted.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread's clock on by ms. */
    private static void clock(long ms) {
        // idleFor runs every main-looper task due within ms and moves the clock on, so postDelayed
        // timers fire.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void aLongPostWithAPictureFiledUnderAnArchive() {
        long me = CirclesSupport.newUser("writer");
        // The archive row belongs to me and has is_del 0; its id is later compared with the post's
        // archive_id.
        long archive = store().insert("archives", Store.row("uid", me, "title", "我的草缸档案", "is_del", 0));
        CirclesSupport.login(me);
        // One picture is placed in the album for pickPictures to choose.
        CirclesSupport.picturesInAlbum(1);
        ActivityInterestQuanDetail circle = circlePage(4);
        TestServer.await(() -> CirclesSupport.shows(root(circle), "水草造景圈"), 10_000);
        circle.findViewById(R.id.fab_release).performClick();
        circle.findViewById(R.id.iv_create_rich_weibo).performClick();
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        // The rich button opens the composer in rich mode.
        assertTrue(composer.isRich);
        List<android.widget.EditText> fields = richFields(composer);
        // Field 0 is the title and field 1 is the first text block, in richFields order.
        fields.get(0).setText("造景心得");
        fields.get(1).setText("前景草要选矮的");

        composer.findViewById(R.id.choose_image).performClick();
        CirclesSupport.pickPictures(composer, 1);
        // Both conditions must hold: the composer's own upload check and at least one photo in its
        // list.
        TestServer.await(() -> composer.checkUploadComplete() && !composer.photoList.isEmpty(), 20_000);

        // 视频 in the editor's bar: a local 6 s video goes straight back into the text.
        String video = CirclesSupport.videoInAlbum(6000);
        // A frame is registered for the video path so the metadata retriever can return a picture
        // for it.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video, 1,
                android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888));
        grantRecorderPermissions();
        Touch.tapCentre(composer.findViewById(R.id.choose_video));
        Opened<com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect> recorder = CirclesSupport.openStartedForResult(
                composer, com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect.class);
        Touch.tapCentre(recorder.activity.findViewById(R.id.ll_local_video));
        CirclesSupport.tapInDialog("确定");
        RecyclerView videos = recorder.activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 1, 10_000);
        pick(videos, videos.getAdapter().getItemCount() - 1);
        CirclesSupport.tapText(root(recorder.activity), "完成");
        recorder.returnResult();
        CirclesSupport.close(recorder.activity);
        // The rich editor lists the video, and the wait lasts until that entry has a video id from
        // its upload.
        TestServer.await(() -> composer.rich_editor.getVideoList().size() == 1
                && composer.rich_editor.getVideoList().get(0).getVideoId() != null, 20_000);

        composer.findViewById(R.id.rl_select_record).performClick();
        // The archive chooser appears in a separate window, so every window is searched.
        TestServer.await(() -> CirclesSupport.windows().stream().anyMatch(w -> CirclesSupport.shows(w, "我的草缸档案")), 10_000);
        CirclesSupport.tapTextAnywhere("我的草缸档案");
        // Tapping the archive puts its title into tv_record.
        assertEquals("我的草缸档案", ((android.widget.TextView) composer.findViewById(R.id.tv_record)).getText().toString());

        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        Map<String, Object> post = store().where("posts", p -> Store.asLong(p.get("uid")) == me).get(0);
        assertEquals("postrichtext", post.get("type"));
        assertEquals("造景心得", post.get("title"));
        assertTrue(String.valueOf(post.get("content")).contains("前景草要选矮的"));
        assertEquals(archive, Store.asLong(post.get("archive_id")));
        assertEquals(1, ((List<?>) post.get("images")).size());
        // The video attached through the rich editor is stored with its 6000 ms duration.
        assertEquals(6000L, Store.asLong(store().get("attaches", Store.asLong(post.get("video_id"))).get("duration")));
        new java.io.File(video).delete(); // off the album again, for the other tests' pickers
    }

    /** A video taken out of a long post by a backspace at the start of the text under it is not posted. */
    @Test
    public void aVideoBackspacedOutOfALongPostIsNotPosted() {
        long me = CirclesSupport.newUser("unfilmer");
        CirclesSupport.login(me);
        ActivityInterestQuanDetail circle = circlePage(4);
        TestServer.await(() -> CirclesSupport.shows(root(circle), "水草造景圈"), 10_000);
        circle.findViewById(R.id.fab_release).performClick();
        circle.findViewById(R.id.iv_create_rich_weibo).performClick();
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        List<android.widget.EditText> fields = richFields(composer);
        fields.get(0).setText("换视频");
        fields.get(1).setText("这段视频不要了");

        String video = CirclesSupport.videoInAlbum(5000);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video, 1,
                android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888));
        grantRecorderPermissions();
        Touch.tapCentre(composer.findViewById(R.id.choose_video));
        Opened<com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect> recorder = CirclesSupport.openStartedForResult(
                composer, com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect.class);
        Touch.tapCentre(recorder.activity.findViewById(R.id.ll_local_video));
        CirclesSupport.tapInDialog("确定");
        RecyclerView videos = recorder.activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 1, 10_000);
        pick(videos, videos.getAdapter().getItemCount() - 1);
        CirclesSupport.tapText(root(recorder.activity), "完成");
        recorder.returnResult();
        CirclesSupport.close(recorder.activity);
        TestServer.await(() -> composer.rich_editor.getVideoList().size() == 1
                && composer.rich_editor.getVideoList().get(0).getVideoId() != null, 20_000);
        new java.io.File(video).delete(); // off the album again, for the other tests' pickers

        // Backspace at the start of the text under the video takes the video out of the post.
        View shown = composer.rich_editor.getVideoList().get(0).getRelativeLayout();
        // The video's block and the text blocks share one parent, and the EditText right after the
        // video block is the text under it.
        android.view.ViewGroup blocks = (android.view.ViewGroup) shown.getParent();
        android.widget.EditText under = (android.widget.EditText) blocks.getChildAt(blocks.indexOfChild(shown) + 1);
        under.requestFocus();
        // With the cursor at offset 0, the delete key acts at the very start of the text.
        under.setSelection(0);
        under.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        // indexOfChild returns -1, which means the video's view was removed from the editor.
        assertEquals(-1, blocks.indexOfChild(shown));

        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        Map<String, Object> post = store().where("posts", p -> Store.asLong(p.get("uid")) == me).get(0);
        assertTrue(String.valueOf(post.get("content")).contains("这段视频不要了"));
        // A video_id of 0 on the stored post means no video was sent.
        assertEquals(0L, Store.asLong(post.get("video_id")));
    }

    @Test
    public void theTaskListsComposerPostsALongPostIntoTheCircleChosenInItsDrawer() {
        long me = CirclesSupport.newUser("tasker");
        CirclesSupport.login(me);
        // As the task list's 去完成 of "publish_topic" opens it.
        ActivityCreateBase3 composer = CirclesSupport.start(ActivityCreateBase3.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityCreateBase3.class).putExtra("isRich", true));
        List<android.widget.EditText> fields = richFields(composer);
        fields.get(0).setText("新缸开缸记");
        fields.get(1).setText("先养水一周再放鱼");
        composer.findViewById(R.id.fish_club).performClick();
        // The drawer is rendered before its two levels, 水草造景 and then 水草造景圈, are tapped.
        CirclesSupport.render(composer, 600);
        CirclesSupport.awaitText(root(composer), "水草造景");
        CirclesSupport.tapText(root(composer), "水草造景");
        CirclesSupport.awaitText(root(composer), "水草造景圈");
        CirclesSupport.tapText(root(composer), "水草造景圈");
        CirclesSupport.render(composer, 600);
        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        Map<String, Object> post = store().where("posts", p -> Store.asLong(p.get("uid")) == me).get(0);
        assertEquals("postrichtext", post.get("type"));
        assertEquals("新缸开缸记", post.get("title"));
        assertTrue(String.valueOf(post.get("content")).contains("先养水一周再放鱼"));
        // The circle chosen in the drawer is stored as weiba_id 4.
        assertEquals(4L, Store.asLong(post.get("weiba_id")));
    }

    @Test
    public void theAlbumPickerSwitchesAlbumsAndReturnsThePicturesInPickOrder() {
        long me = CirclesSupport.newUser("picker");
        CirclesSupport.login(me);
        List<String> pictures = CirclesSupport.picturesInAlbum(2);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        composer.findViewById(R.id.iv_add).performClick();
        Opened<ActivityVideoAndPicSelect> picker = CirclesSupport.openStartedForResult(composer, ActivityVideoAndPicSelect.class);
        RecyclerView grid = picker.activity.findViewById(R.id.recycler_view);
        // At least three items are needed: the camera tile and the two pictures.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3, 10_000);

        picker.activity.findViewById(R.id.btn_local_next).performClick();
        // Pressing next with nothing selected only shows a toast.
        assertEquals("请选择图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The albums: 最近项目 and the folder the pictures are in.
        picker.activity.findViewById(R.id.ll_select_ablum).performClick();
        // Switching to the DCIM folder changes the picker's title.
        CirclesSupport.tapText(root(picker.activity), "DCIM");
        assertEquals("DCIM", ((android.widget.TextView) picker.activity.findViewById(R.id.title_tv)).getText().toString());
        // After the camera tile: the second newest, then the newest.
        pick(grid, 2);
        pick(grid, 1);
        picker.activity.findViewById(R.id.btn_local_next).performClick();
        picker.returnResult();
        TestServer.await(() -> composer.photoList.size() == 2, 10_000);
        // pictures: oldest first; the album lists the newest first.
        assertEquals(pictures.get(0), composer.photoList.get(0).getPath());
        assertEquals(pictures.get(1), composer.photoList.get(1).getPath());
        TestServer.await(() -> uploaded(composer.photoList), 20_000);
    }

    @Test
    public void aPhotoTakenInThePickerAfterItsFolderWasEmptiedKeepsThePickerGoing() {
        long me = CirclesSupport.newUser("snapper");
        CirclesSupport.login(me);
        CirclesSupport.picturesInAlbum(1);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        composer.findViewById(R.id.iv_add).performClick();
        Opened<ActivityVideoAndPicSelect> picker = CirclesSupport.openStartedForResult(composer, ActivityVideoAndPicSelect.class);
        RecyclerView grid = picker.activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2, 10_000);
        idle(200);

        // Meanwhile the pictures of the DCIM album are deleted; then the camera tile takes a photo.
        for (java.io.File f : new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM").listFiles()) {
            f.delete();
        }
        // A camera activity that can be resolved is registered so the picker's capture intent can
        // start.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        org.robolectric.Shadows.shadowOf(picker.activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The grid is laid out so that the camera tile's view holder exists.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Position 0 is the camera tile.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumb).performClick();
        idle(300);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker.activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        // The capture request is answered with RESULT_OK and an empty intent.
        shadow.receiveResult(shot.intent, android.app.Activity.RESULT_OK, new Intent());
        idle(700);

        assertFalse(picker.activity.isFinishing());
        // The picker stays open and returns to the 最近项目 album.
        assertEquals("最近项目", ((android.widget.TextView) picker.activity.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void mentionSomeoneOneFollows() {
        long me = CirclesSupport.newUser("mentioner");
        long older = CirclesSupport.newUser("older");
        long newer = CirclesSupport.newUser("newer");
        store().insert("follows", Store.row("uid", me, "fid", older));
        store().insert("follows", Store.row("uid", me, "fid", newer));
        CirclesSupport.login(me);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        composer.et_content.setText("看看这个");
        // The cursor is placed at the end so the mention is added after the existing text.
        composer.et_content.setSelection(composer.et_content.length());
        composer.findViewById(R.id.img_at).performClick();
        Opened<ActivityAtPeople> at = CirclesSupport.openStartedForResult(composer, ActivityAtPeople.class);
        TestServer.await(() -> CirclesSupport.text(root(at.activity), CirclesSupport.uname(older)) != null, 10_000);
        // The latest followed first.
        String texts = CirclesSupport.texts(root(at.activity));
        // texts collects the screen's texts into one string, which also serves as the failure
        // message; the newer followee must come first.
        assertTrue(texts, texts.indexOf(CirclesSupport.uname(newer)) < texts.indexOf(CirclesSupport.uname(older)));
        // An empty search asks for a name.
        android.widget.EditText search = at.activity.findViewById(R.id.et_search_follow);
        // Enter is sent while the search box is still empty.
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        CirclesSupport.awaitToast("请输入用户名");
        CirclesSupport.tapText(root(at.activity), CirclesSupport.uname(older));
        at.returnResult();
        // The mention is added as @name followed by a space.
        assertEquals("看看这个@" + CirclesSupport.uname(older) + " ", composer.et_content.getText().toString());
    }

    @Test
    public void searchATopicForThePost() {
        long me = CirclesSupport.newUser("tagger");
        // The id suffix keeps the topic name unique across tests.
        String name = "南美短鲷繁殖" + me;
        store().insert("topics", Store.row("name", name, "des", "", "cover", "", "uid", 1, "weiba_id", 4, "type", 1,
                "is_recommend", 0, "view_count", 0));
        CirclesSupport.login(me);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        composer.findViewById(R.id.img_topic).performClick();
        Opened<com.dordeno.yulin.t4.android.topic.AtTopicActivity> topics =
                CirclesSupport.openStartedForResult(composer, com.dordeno.yulin.t4.android.topic.AtTopicActivity.class);
        android.widget.EditText box = topics.activity.findViewById(R.id.et_search);
        box.setText("短鲷繁殖");
        // This starts the search the way the keyboard's search action would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> CirclesSupport.text(root(topics.activity), "#" + name + "#") != null, 10_000);
        CirclesSupport.tapText(root(topics.activity), "#" + name + "#");
        topics.returnResult();
        // topicList holds the plain name, without the # marks.
        assertEquals(List.of(name), composer.topicList);
    }

    @Test
    public void attachGoodsFromTheShowcaseToAPost() {
        long me = CirclesSupport.newUser("talent");
        long goods = store().insert("goods", Store.row("store_id", 0, "uid", 1, "title", "水草泥3L装", "price", 59,
                "stock", 20, "images", new java.util.ArrayList<String>(), "status", "on"));
        store().insert("window_goods", Store.row("uid", me, "goods_id", goods));
        CirclesSupport.login(me);
        // What the 我的 page stores of a level-3 talent: the goods button shows.
        com.dordeno.yulin.t4.android.video.PreferenceUtils.putInt(me + "getTalent().getLevel()", 3);
        ActivityInterestQuanDetail circle = circlePage(4);
        com.dordeno.yulin.t4.unit.UnitSociax.jumpToReleaseWeibo(circle, null, 26, 4, "水草造景圈", null);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(circle, ActivityCreateBaseNew.class);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.img_choose_goods).getVisibility());
        composer.findViewById(R.id.img_choose_goods).performClick();
        Opened<com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityDaRenChooseGoods> choose =
                CirclesSupport.openStartedForResult(composer,
                        com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityDaRenChooseGoods.class);
        TestServer.await(() -> CirclesSupport.text(root(choose.activity), "水草泥3L装") != null, 10_000);
        android.widget.TextView name = CirclesSupport.text(root(choose.activity), "水草泥3L装");
        android.view.View row = name;
        // The walk goes up from the title until an ancestor contains lin_ck_goods, the row's check
        // control.
        while (row.findViewById(R.id.lin_ck_goods) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.lin_ck_goods).performClick();
        CirclesSupport.tapText(root(choose.activity), "确定");
        choose.returnResult();
        assertEquals("水草泥3L装", ((android.widget.TextView) composer.findViewById(R.id.tv_choose_goods)).getText().toString());

        composer.et_content.setText("推荐这款水草泥");
        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        Map<String, Object> post = store().where("posts", p -> Store.asLong(p.get("uid")) == me).get(0);
        // goods_ids holds the single goods id as a string.
        assertEquals(String.valueOf(goods), post.get("goods_ids"));
    }

    @Test
    public void postingRules() {
        long me = CirclesSupport.newUser("ruled");
        // A new circle is created, then a black-room row puts me in it.
        long circle = store().insert("weibas", Store.row("name", "规矩圈" + me, "short_name", "规矩", "intro", "", "cid", 1,
                "content_category_id", 3, "admin_uid", 1, "store_id", 0, "logo", "", "cover", ""));
        store().insert("weiba_black", Store.row("weiba_id", circle, "uid", me, "reason", "刷屏"));
        CirclesSupport.login(me);
        // Someone in a circle's black room cannot post in it.
        assertEquals("你已被关进该圈子的小黑屋，暂时不能发帖", post(circle, "post", "大家好", ""));
        // Pictures must be uploads of one's own.
        long other = CirclesSupport.newUser("other");
        // This attach row is owned by another user.
        long theirs = store().insert("attaches", Store.row("uid", other, "kind", "image", "url", "x"));
        assertEquals("图片不存在，请重新上传", post(4, "postimage", "看图", String.valueOf(theirs)));
        // A post needs a circle (or an archive).
        assertEquals("选个圈子再发布呗", post(0, "post", "没有圈子", ""));
        // None of the three refused calls filed a post.
        assertEquals(0, store().count("posts", p -> Store.asLong(p.get("uid")) == me));
    }

    /** Weiba/addWeibaPost as the composer sends it; the reply's msg. */
    private static String post(long weiba, String type, String content, String attachIds) {
        // A one-element array lets the anonymous handler write the reply's message.
        String[] msg = new String[1];
        // Only type, circle id, content and attach ids change between calls; the other arguments
        // are fixed.
        new com.dordeno.yulin.api.Api.WeibaApi().addWeibaPost(type, (int) weiba, 3, 2, "", content, attachIds, 0,
                0, 0, "", "", "", "0", null, 0, new com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                        // The reply's msg is taken; on failure the message becomes "failed" plus
                        // the status code, so the await below still ends.
                        msg[0] = com.dordeno.yulin.utils.JsonUtil.getInstance().getMsgFromResponse(responseString, "");
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                        msg[0] = "failed " + statusCode;
                    }
                });
        // Polling continues until either callback has set the message, for up to 10 s.
        TestServer.await(() -> msg[0] != null, 10_000);
        return msg[0];
    }

    private static boolean uploaded(List<PhotoModel> photos) {
        for (PhotoModel p : photos) {
            // A photo counts as uploaded when its progress is 100 and it has an attach id; an
            // empty list counts as uploaded.
            if (p.getProgress() < 100 || p.getAttach_id() == null) {
                return false;
            }
        }
        return true;
    }

    /** Ticks the check circle of the grid's picture at position. */
    static void pick(RecyclerView grid, int position) {
        // A fixed 1080x1920 layout makes the RecyclerView bind holders; a position outside the
        // laid-out area would give a null holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // The check circle iv_selected is clicked, not the thumbnail.
        holder.itemView.findViewById(R.id.iv_selected).performClick();
        // A short idle lets the selection's click handling run.
        idle(50);
    }
}
