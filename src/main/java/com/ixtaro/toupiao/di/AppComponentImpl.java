/*
 * Builds the application's object graph and hands its repository to presenters. AppModule supplies
 * the Context; NetworkModule supplies the base URL, cache directory, debug flag, converter and
 * header configuration, which feed the ApiClient, then the VoteApi, then the ConfigRequest
 * repository. Every provider is wrapped in DoubleCheck, so each object is built on its first get
 * and reused for the life of this component. Each public inject overload calls a private helper
 * that passes that one repository to a setter class specific to the presenter.
 */
package com.ixtaro.toupiao.di;

import android.content.Context;

import com.ixtaro.toupiao.ui.listgroup.base.PresentBinder;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerPresent;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerPresentFieldSetter;
import com.ixtaro.toupiao.ui.module.activity.ExportPresent;
import com.ixtaro.toupiao.ui.module.activity.ExportPresentFieldSetter;
import com.ixtaro.toupiao.ui.module.activity.QRCodePresent;
import com.ixtaro.toupiao.ui.module.activity.SignUpDetailPresent;
import com.ixtaro.toupiao.ui.module.activity.SignUpDetailPresentFieldSetter;
import com.ixtaro.toupiao.ui.module.activity.SignUpVerifyPresent;
import com.ixtaro.toupiao.ui.module.activity.VotePresent;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresentInjector;
import com.ixtaro.toupiao.ui.module.album.gallery.GalleryPickPresent;
import com.ixtaro.toupiao.ui.module.album.gallery.GalleryPickPresentInjector;
import com.ixtaro.toupiao.ui.module.home.ActivityListPresent;
import com.ixtaro.toupiao.ui.module.home.HomePresent;
import com.ixtaro.toupiao.ui.module.home.HomePresentInjector;
import com.ixtaro.toupiao.ui.module.home.VoteChoosePresent;
import com.ixtaro.toupiao.ui.module.home.VoteChoosePresentInjector;
import com.ixtaro.toupiao.ui.module.mine.AboutUsPresent;
import com.ixtaro.toupiao.ui.module.mine.AboutUsPresentInjector;
import com.ixtaro.toupiao.ui.module.mine.DeleteAccountPresent;
import com.ixtaro.toupiao.ui.module.mine.DeleteAccountPresentInjector;
import com.ixtaro.toupiao.ui.module.mine.FeedbackPresent;
import com.ixtaro.toupiao.ui.module.mine.FeedbackPresentInjector;
import com.ixtaro.toupiao.ui.module.mine.LoginPresent;
import com.ixtaro.toupiao.ui.module.mine.LoginPresentInjector;
import com.ixtaro.toupiao.ui.module.mine.MinePresent;
import com.ixtaro.toupiao.ui.module.mine.SettingPresent;
import com.ixtaro.toupiao.ui.module.mine.SettingPresentInjector;
import com.ixtaro.toupiao.ui.module.publish.GroupPresent;
import com.ixtaro.toupiao.ui.module.publish.PosterListPresent;
import com.ixtaro.toupiao.ui.module.publish.PosterPresent;
import com.ixtaro.toupiao.ui.module.publish.PosterPresentBinder;
import com.ixtaro.toupiao.ui.module.publish.PublishBasePresent;
import com.ixtaro.toupiao.ui.module.publish.PublishPresent;
import com.ixtaro.toupiao.ui.module.publish.PublishPresentBinder;
import com.ixtaro.toupiao.ui.module.publish.PublishSeniorPresent;
import com.ixtaro.toupiao.ui.module.publish.PublishVotePresent;
import com.ixtaro.toupiao.ui.module.update.ServiceInjector;
import com.ixtaro.toupiao.ui.module.update.VersionPresent;

import app.vote.ConfigRequest;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import java.io.File;

import retrofit2.Converter;

public final class AppComponentImpl implements AppComponent {
  /**
   * Source of the application Context, consumed only by cacheFileProvider.
   */
  private Provider<Context> contextProvider;

  private Provider<String> baseUrlProvider;

  /**
   * Cache directory handed to the ApiClient.
   */
  private Provider<File> cacheFileProvider;

  /**
   * Debug flag for the ApiClient; NetworkModule fixes it at false.
   */
  private Provider<Boolean> debugFlagProvider;

  /**
   * Retrofit converter factory passed to the ApiClient.
   */
  private Provider<Converter.Factory> converterFactoryProvider;

  /**
   * Header configuration whose createCommonParams attaches platform, channel, version, device and
   * token parameters.
   */
  private Provider<com.ixtaro.toupiao.network.ApiClient.HeaderConfig> headerConfigProvider;

  /**
   * Client built from the five providers above; the VoteApi is created from its Retrofit instance.
   */
  private Provider<com.ixtaro.toupiao.network.ApiClient> apiClientProvider;

  /**
   * Retrofit-created VoteApi that the repository is built from.
   */
  private Provider<com.ixtaro.toupiao.network.VoteApi> apiServiceProvider;

  /**
   * The single ConfigRequest that every inject helper hands out.
   */
  private Provider<ConfigRequest> repositoryProvider;

  /**
   * Private so components come only from Builder, which guarantees both modules are present.
   */
  private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {
    initialize(appModuleParam, networkModuleParam);
  }

  /**
   * AppContext calls builder().appModule(...).build() once and caches the component it returns.
   */
  public static Builder builder() {
    return new Builder();
  }

  // every provider is wrapped so that each dependency is created only once
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
    // Order matters: each create call receives the current value of an earlier field, so a
    // provider must be assigned before a later line passes it; contextProvider set here is
    // captured by the cache file factory two lines down.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
    this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(networkModuleParam));
    this.cacheFileProvider = DoubleCheck.provider(FileFactory.create(networkModuleParam, contextProvider));
    this.debugFlagProvider = DoubleCheck.provider(DebugFlagFactory.create(networkModuleParam));
    this.converterFactoryProvider = DoubleCheck.provider(ConverterFactoryProvider.create(networkModuleParam));
    this.headerConfigProvider = DoubleCheck.provider(HeaderConfigFactory.create(networkModuleParam));
    // DoubleCheck calls the wrapped factory only on the first get and returns that same result
    // afterwards.
    this.apiClientProvider =
        DoubleCheck.provider(ApiClientFactory.create(
            networkModuleParam,
            baseUrlProvider,
            cacheFileProvider,
            debugFlagProvider,
            converterFactoryProvider,
            headerConfigProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, apiClientProvider));
    // The first repositoryProvider.get leads through ApiServiceFactory.get to the ApiClient; later
    // gets return the cached repository and rebuild nothing.
    this.repositoryProvider =
        DoubleCheck.provider(RepositoryFactory.create(networkModuleParam, apiServiceProvider));
  }

  /**
   * Each helper returns the instance it was given; the inject overloads ignore that return value.
   */
  private AboutUsPresent injectAboutUs(AboutUsPresent instance) {
    AboutUsPresentInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  private ActivityListPresent injectActivityList(ActivityListPresent instance) {
    // Several presenter types share PresentBinder.bindRepository, and all receive the same single
    // repository instance.
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Setter classes differ per presenter (Injector, FieldSetter, PresentBinder, Binder,
   * ServiceInjector), but each receives the same cached ConfigRequest, so all presenters share one
   * repository.
   */
  private ActivityManagerPresent injectActivityManager(ActivityManagerPresent instance) {
    ActivityManagerPresentFieldSetter.bindPresentField(instance, repositoryProvider.get());
    return instance;
  }

  private DeleteAccountPresent injectDeleteAccount(DeleteAccountPresent instance) {
    DeleteAccountPresentInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  private ExportPresent injectExport(ExportPresent instance) {
    ExportPresentFieldSetter.bindPresentField(instance, repositoryProvider.get());
    return instance;
  }

  private FeedbackPresent injectFeedback(FeedbackPresent instance) {
    FeedbackPresentInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  private GalleryPickPresent injectGalleryPick(GalleryPickPresent instance) {
    GalleryPickPresentInjector.injectDataSource(instance, repositoryProvider.get());
    return instance;
  }

  private GroupPresent injectGroup(GroupPresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  private HomePresent injectHome(HomePresent instance) {
    HomePresentInjector.injectApiService(instance, repositoryProvider.get());
    return instance;
  }

  private LoginPresent injectLogin(LoginPresent instance) {
    LoginPresentInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  private MinePresent injectMine(MinePresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  private PosterListPresent injectPosterList(PosterListPresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * PosterPresent and PublishPresent take the repository through their own bindModel setters
   * rather than PresentBinder.
   */
  private PosterPresent injectPoster(PosterPresent instance) {
    PosterPresentBinder.bindModel(instance, repositoryProvider.get());
    return instance;
  }

  private PublishPresent injectPublish(PublishPresent instance) {
    PublishPresentBinder.bindModel(instance, repositoryProvider.get());
    return instance;
  }

  private PublishVotePresent injectPublishVote(PublishVotePresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  private SettingPresent injectSetting(SettingPresent instance) {
    SettingPresentInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  private SignUpDetailPresent injectSignUpDetail(SignUpDetailPresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    // This presenter gets the repository twice, through PresentBinder and its own field
    // setter.
    SignUpDetailPresentFieldSetter.bindPresentField(instance, repositoryProvider.get());
    return instance;
  }

  private SignUpVerifyPresent injectSignUpVerify(SignUpVerifyPresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  private UploadImagesPresent injectUploadImages(UploadImagesPresent instance) {
    UploadImagesPresentInjector.injectUploadModel(instance, repositoryProvider.get());
    return instance;
  }

  private VersionPresent injectVersion(VersionPresent instance) {
    ServiceInjector.setService(instance, repositoryProvider.get());
    return instance;
  }

  private VoteChoosePresent injectVoteChoose(VoteChoosePresent instance) {
    VoteChoosePresentInjector.injectApiService(instance, repositoryProvider.get());
    return instance;
  }

  private VotePresent injectVote(VotePresent instance) {
    PresentBinder.bindRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Only the first injection in the process pays for building the repository chain; later ones
   * just read the cache.
   */
  @Override
  public void inject(HomePresent present) {
    injectHome(present);
  }

  @Override
  public void inject(GalleryPickPresent presenter) {
    injectGalleryPick(presenter);
  }

  @Override
  public void inject(UploadImagesPresent present) {
    injectUploadImages(present);
  }

  @Override
  public void inject(VersionPresent presenter) {
    injectVersion(presenter);
  }

  @Override
  public void inject(ActivityListPresent presenter) {
    injectActivityList(presenter);
  }

  @Override
  public void inject(LoginPresent presenter) {
    injectLogin(presenter);
  }

  @Override
  public void inject(PublishPresent presenter) {
    injectPublish(presenter);
  }

  @Override
  public void inject(PublishVotePresent presenter) {
    injectPublishVote(presenter);
  }

  @Override
  public void inject(ActivityManagerPresent presenter) {
    injectActivityManager(presenter);
  }

  @Override
  public void inject(SignUpVerifyPresent presenter) {
    injectSignUpVerify(presenter);
  }

  @Override
  public void inject(GroupPresent presenter) {
    injectGroup(presenter);
  }

  @Override
  public void inject(PosterPresent presenter) {
    injectPoster(presenter);
  }

  @Override
  public void inject(PosterListPresent presenter) {
    injectPosterList(presenter);
  }

  @Override
  public void inject(SignUpDetailPresent presenter) {
    injectSignUpDetail(presenter);
  }

  @Override
  public void inject(VoteChoosePresent presenter) {
    injectVoteChoose(presenter);
  }

  @Override
  public void inject(VotePresent presenter) {
    injectVote(presenter);
  }

  @Override
  public void inject(MinePresent instance) {
    injectMine(instance);
  }

  @Override
  public void inject(FeedbackPresent presenter) {
    injectFeedback(presenter);
  }

  @Override
  public void inject(AboutUsPresent presenter) {
    injectAboutUs(presenter);
  }

  @Override
  public void inject(ExportPresent presenter) {
    injectExport(presenter);
  }

  @Override
  public void inject(SettingPresent presenter) {
    injectSetting(presenter);
  }

  @Override
  public void inject(DeleteAccountPresent presenter) {
    injectDeleteAccount(presenter);
  }

  @Override
  public void inject(QRCodePresent presenter) {
  }

  @Override
  public void inject(PublishBasePresent presenter) {
  }

  @Override
  public void inject(PublishSeniorPresent presenter) {
  }

  /**
   * Collects the modules before construction; only appModule has a setter, so callers cannot
   * supply their own NetworkModule.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here with NullPointerException rather than later in build.
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    public AppComponent build() {
      // Throws if appModule was never set, naming AppModule in the message.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // The first build creates a default NetworkModule; a second build on the same builder reuses
      // it, yet returns a new component with its own fresh caches.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // The modules' provider methods are reached only through the factories set up in initialize.
      return new AppComponentImpl(appModule, networkModule);
    }
  }
}
