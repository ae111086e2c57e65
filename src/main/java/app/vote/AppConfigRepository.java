/*
 * Holds the app configuration in a singleton's memory field and serves it to callers. loadConfig
 * requests the config and falls back to the disk cache when the request errors. It then goes
 * through fetchConfig, which either replaces the stream with the config already in memory or
 * stores whatever the request emits. getConfig reads memory first and fills it from the disk
 * cache. The three size getters read only the memory field and return -1 when it is empty or sizes
 * are off.
 */
package app.vote;

import com.ixtaro.toupiao.model.AppConfig;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.util.CacheManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppConfigRepository {
  private static volatile AppConfigRepository instance;
  private AppConfig config;

  private AppConfigRepository() {
  }

  public static AppConfigRepository getInstance() {
    if (instance == null) {
      synchronized (AppConfigRepository.class) {
        if (instance == null) {
          instance = new AppConfigRepository();
        }
      }
    }
    return instance;
  }

  /**
   * compose applies this while loadConfig assembles the chain. A non-null config at that moment
   * means the request observable is never subscribed to.
   */
  private ObservableSource<Response> fetchConfig(Observable<Response> observable) {
    // If memory cache is available, create an observable with cached data.
    // Otherwise save fresh data when the observable successfully emits its data.
    return config != null ? Observable.just(new Response(1, "", config))
      : observable.doOnNext(responseData -> saveConfig(responseData));
  }

  private void saveConfig(Response response) throws Exception {
    // Save response to memory cache.
    config = (AppConfig) response.data;
  }

  public AppConfig getConfig() {
    if (config == null) {
      // The disk cache is read only while memory is empty, and a value found there stays in memory
      // for later calls.
      config = CacheManager.getInstance().get("key-app_config", AppConfig.class);
    }
    return config;
  }

  /**
   * Loads the app config, falling back to the cached one on error.
   */
  public Observable<AppConfig> loadConfig(ConfigRequest request) {
    Observable<Response> observable =
      request
        .getAppConfig()
        .onErrorResumeNext(throwable -> { // On error fall back to the cached config.
          AppConfig config = CacheManager.getInstance()
            .get("key-app_config", AppConfig.class);
          return (config != null) ? Observable.just(new Response(1, "", config))
            : Observable.error(throwable);
        });

    return observable
      .compose(this::fetchConfig)
      .map(response -> (AppConfig) response.data)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }

  public int getImageVote(String version) {
    return (config != null && config.isSizeOpen()) ? config.imageVote : -1;
  }

  public int getManagerBanner(String version) {
    return (config != null && config.isSizeOpen()) ? config.managerBanner : -1;
  }

  /**
   * Unlike the other two getters, this one also needs the version to contain appversion-.
   * Short-circuiting means version is dereferenced only once config is set and sizes are open.
   */
  public int getPublishBanner(String version) {
    return (config != null && config.isSizeOpen() && version.contains("appversion-"))
      ? config.publishBanner : -1;
  }
}
