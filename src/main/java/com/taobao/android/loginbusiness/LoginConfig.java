package com.taobao.android.loginbusiness;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

/**
 * Environment, ttid, version and the app's data provider for login. The values are copied in at
 * build time and can still be changed later through the setters.
 */
public class LoginConfig {

  private Env env;

  private String ttid;

  private String version;

  private DefaultTaobaoAppProvider provider;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * The only way to create a LoginConfig, since both constructors are private. Fields left unset
   * stay null.
   */
  public static final class Builder {
    private Env env;
    private String ttid;
    private String version;
    private DefaultTaobaoAppProvider provider;

    private Builder() {
    }

    public Builder setEnv(Env env) {
      this.env = env;
      return this;
    }

    public Builder setTtid(String ttid) {
      this.ttid = ttid;
      return this;
    }

    public Builder setVersion(String version) {
      this.version = version;
      return this;
    }

    public Builder setProvider(DefaultTaobaoAppProvider provider) {
      this.provider = provider;
      return this;
    }

    public LoginConfig build() {
      return new LoginConfig(this);
    }
  }

  /**
   * Goes through the public setters, so any logic added to them also runs at build time.
   */
  private LoginConfig(Builder builder) {
    setEnv(builder.env);
    setTtid(builder.ttid);
    setVersion(builder.version);
    setProvider(builder.provider);
  }

  public Env getEnv() {
    return env;
  }

  public void setEnv(Env env) {
    this.env = env;
  }

  public String getTtid() {
    return ttid;
  }

  public void setTtid(String ttid) {
    this.ttid = ttid;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /** The app's login values, which the login SDK reads through its data provider holder. */
  public DefaultTaobaoAppProvider getProvider() {
    return provider;
  }

  public void setProvider(DefaultTaobaoAppProvider provider) {
    this.provider = provider;
  }

  /**
   * Target login environment. Unset when the builder never received one.
   */
  public enum Env {
    DAILY,
    PRE_RELEASE,
    RELEASE
  }

}
