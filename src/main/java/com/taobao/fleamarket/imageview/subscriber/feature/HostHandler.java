/*
 * Derives the unified image URL of a request from remote switches. It may first swap the host for
 * a configured target domain, then may upgrade http to https, and stores the result on the config.
 * Each domain list is split on '&' and matched against the host with contains, so an item matches
 * any host that includes it. A blank list matches nothing. A read failure counts as excluded for
 * the exclude list but as not listed for the other two lists.
 */
package com.taobao.fleamarket.imageview.subscriber.feature;

import android.net.Uri;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Desc: host处理相关
 */
public class HostHandler {

    /**
     * The switches are read through getValue on every request rather than held here. Convergence
     * and https count as on only when their value is exactly 1; their defaults are 0 and 1.
     */
    private static Variable<Integer> imageConfigDomainConvergence = Variable.defineSwitch("fmImageConfigDomainConvergence", 0);
    private static Variable<String> imageConfigHttpWhiteDomain = Variable.defineSwitch("fmImageConfigHttpWhiteDomain", "");
    private static Variable<String> imageConfigExactExcludeDomain = Variable.defineSwitch("fmImageConfigExactExcludeDomain", "");
    private static Variable<Integer> imageConfigHttps = Variable.defineSwitch("fmImageConfigHttps", 1);
    private static Variable<String> imageConfigSrcDomain = Variable.defineSwitch("fmImageConfigSrcDomain", "");
    private static Variable<String> imageConfigDescDomain = Variable.defineSwitch("fmImageConfigDescDomain", "");


    public static void uniteHostHandler(ImageRequestConfig config) {

        // When the original URL is blank, nothing is set, and the unified URL keeps its previous
        // value.
        if (StringUtil.isNotBlank(config.getOrgImageUrl())) {
            Uri orgUri = Uri.parse(config.getOrgImageUrl());
            String unitedUrl = config.getOrgImageUrl();
            // All four conditions must hold: the switch is 1, the target domain is non-blank, the
            // host matches the source list, and the host misses the exclude list. For example, the
            // source list 'foo&bar' matches host 'img.foo.net' because the host contains 'foo'.
            if (imageConfigDomainConvergence.getValue() == 1
                    && StringUtil.isNotBlank(imageConfigDescDomain.getValue())
                    && isInSrcDomain(orgUri.getHost()) && !isInExactExcludeDomain(orgUri.getHost())) {
                // Replaces the host text within the authority only; path and query stay intact.
                String authority = orgUri.getEncodedAuthority();
                // String.replace swaps every occurrence of the host text in the authority, not
                // only the first.
                unitedUrl = orgUri.buildUpon()
                        .encodedAuthority(authority.replace(orgUri.getHost(), imageConfigDescDomain.getValue()))
                        .build().toString();
            }

            // The URL is parsed again here, so the https whitelist is matched against the
            // converged host, not the original one.
            if (imageConfigHttps.getValue() == 1 && isInHttpWhiteDomain(Uri.parse(unitedUrl).getHost())) {
                // only plain http is upgraded, so an https url stays intact
                unitedUrl = unitedUrl.replaceFirst("^http:", "https:");
            }

            config.setUniteImageUrl(unitedUrl);
        }
    }


    /**
     * 在host白名单内
     */
    private static boolean isInSrcDomain(@NotNull String host) {
        try {

            // Items are not trimmed. An empty middle item, as in 'a&&b', is contained in every
            // host and so matches every host.
            String sourceValue = imageConfigSrcDomain.getValue();
            if (StringUtil.isNotBlank(sourceValue)) {
                String[] hostConvergence = sourceValue.split("&");
                if (null != hostConvergence) {
                    for (String item : hostConvergence) {
                        if (host.contains(item)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when nothing matches, when the list is blank, or after any exception; all three
        // count as not in the source list.
        return false;
    }

    /**
     * 在排除域名内；读取失败时按排除处理
     */
    private static boolean isInExactExcludeDomain(@NotNull String host) {
        try {
            String mimageConfigExactExcludeDomain = imageConfigExactExcludeDomain.getValue();
            if (StringUtil.isNotBlank(mimageConfigExactExcludeDomain)) {
                String[] imageConfigWhiteDomains = mimageConfigExactExcludeDomain.split("&");
                if (null != imageConfigWhiteDomains) {
                    for (String domainItem : imageConfigWhiteDomains) {
                        if (host.contains(domainItem)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here counts as excluded, which blocks convergence and keeps the original
            // host.
            return true;
        }
        return false;
    }

    /**
     * 在https域名白名单内
     */
    private static boolean isInHttpWhiteDomain(@NotNull String host) {
        try {
            String imageConfigWhiteDomain = imageConfigHttpWhiteDomain.getValue();
            if (StringUtil.isNotBlank(imageConfigWhiteDomain)) {
                String[] imageConfigWhiteDomains = imageConfigWhiteDomain.split("&");
                if (null != imageConfigWhiteDomains) {
                    for (String domainItem : imageConfigWhiteDomains) {
                        if (host.contains(domainItem)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Any exception counts as not whitelisted, so the URL stays on http.
        return false;
    }
}
