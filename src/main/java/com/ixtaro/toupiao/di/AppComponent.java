/*
 * Lists the presenter types whose dependencies can be set from the application's object graph, one
 * inject overload per type. Java picks the overload by the argument's static type, so a presenter
 * must be passed as its own declared class to reach its own injection. AppComponentImpl is the
 * implementation that AppContext builds and caches.
 */
package com.ixtaro.toupiao.di;

import com.ixtaro.toupiao.ui.module.activity.ActivityManagerPresent;
import com.ixtaro.toupiao.ui.module.activity.ExportPresent;
import com.ixtaro.toupiao.ui.module.activity.QRCodePresent;
import com.ixtaro.toupiao.ui.module.activity.SignUpDetailPresent;
import com.ixtaro.toupiao.ui.module.activity.SignUpVerifyPresent;
import com.ixtaro.toupiao.ui.module.activity.VotePresent;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.gallery.GalleryPickPresent;
import com.ixtaro.toupiao.ui.module.home.ActivityListPresent;
import com.ixtaro.toupiao.ui.module.home.HomePresent;
import com.ixtaro.toupiao.ui.module.home.VoteChoosePresent;
import com.ixtaro.toupiao.ui.module.mine.AboutUsPresent;
import com.ixtaro.toupiao.ui.module.mine.DeleteAccountPresent;
import com.ixtaro.toupiao.ui.module.mine.FeedbackPresent;
import com.ixtaro.toupiao.ui.module.mine.LoginPresent;
import com.ixtaro.toupiao.ui.module.mine.MinePresent;
import com.ixtaro.toupiao.ui.module.mine.SettingPresent;
import com.ixtaro.toupiao.ui.module.publish.GroupPresent;
import com.ixtaro.toupiao.ui.module.publish.PosterListPresent;
import com.ixtaro.toupiao.ui.module.publish.PosterPresent;
import com.ixtaro.toupiao.ui.module.publish.PublishBasePresent;
import com.ixtaro.toupiao.ui.module.publish.PublishPresent;
import com.ixtaro.toupiao.ui.module.publish.PublishSeniorPresent;
import com.ixtaro.toupiao.ui.module.publish.PublishVotePresent;
import com.ixtaro.toupiao.ui.module.update.VersionPresent;

/**
 * Each overload added here needs a matching override in AppComponentImpl, or that class no longer
 * compiles.
 */
public interface AppComponent {

    /**
     * A presenter gets its dependencies only when code calls inject on it; the presenter is
     * changed in place and nothing is returned.
     */
    void inject(HomePresent homePresent);

    void inject(UploadImagesPresent present);

    void inject(MinePresent presenter);

    void inject(VersionPresent presenter);

    void inject(ActivityListPresent presenter);

    void inject(LoginPresent presenter);

    void inject(PublishPresent presenter);

    void inject(PublishVotePresent presenter);

    void inject(ActivityManagerPresent presenter);

    void inject(ExportPresent presenter);

    void inject(SignUpVerifyPresent presenter);

    void inject(GroupPresent presenter);

    void inject(PosterPresent presenter);

    void inject(PosterListPresent presenter);

    void inject(SignUpDetailPresent presenter);

    void inject(VoteChoosePresent presenter);

    void inject(GalleryPickPresent presenter);

    void inject(QRCodePresent presenter);

    void inject(VotePresent presenter);

    void inject(SettingPresent presenter);

    void inject(FeedbackPresent presenter);

    void inject(AboutUsPresent presenter);

    void inject(DeleteAccountPresent presenter);

    void inject(PublishBasePresent presenter);

    void inject(PublishSeniorPresent presenter);
}
