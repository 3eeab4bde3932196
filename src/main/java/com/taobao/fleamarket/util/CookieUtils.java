package com.taobao.fleamarket.util;

import android.net.http.AndroidHttpClient;
import android.taobao.util.TaoLog;

public class CookieUtils {

	/** The RFC 2965 (Cookie2) string <code>domain</code>. */
	private static final String DOMAIN = "domain";

	/** The RFC 2965 (Cookie2) string <code>path</code>. */
	private static final String PATH = "path";

	/** The RFC 2965 (Cookie2) string <code>secure</code>. */
	private static final String SECURE = "secure";

	/** The cookie attribute string <code>expires</code>. */
	private static final String EXPIRES = "expires";

	/** The RFC 2965 (Cookie2) string <code>max-age</code>. */
	private static final String MAX_AGE = "max-age";

	/** Special character constant representing the period character. */
	private static final char PERIOD = '.';

	/** Special character constant representing the comma character. */
	private static final char COMMA = ',';

	/** Special character constant representing the semicolon character. */
	private static final char SEMICOLON = ';';

	/** Special character constant representing the quotation mark character. */
	private static final char QUOTATION = '\"';

	/** Special character constant representing the equal mark character. */
	private static final char EQUAL = '=';

	/** Special character constant representing a space. */
	private static final char WHITE_SPACE = ' ';

	/** Special character constant representing a question mark. */
	private static final char QUESTION_MARK = '?';

	/** Special character constant representing a path delimiter. */
	private static final char PATH_DELIM = '/';

	private static final int MAX_COOKIE_LENGTH = 4096;
	private static final String HTTPS = "https";

	private static final int SECURE_LENGTH = SECURE.length();

	private static final String HTTP_ONLY = "httponly";

	private static final int HTTP_ONLY_LENGTH = HTTP_ONLY.length();

	/**
	 * Parse the given cookie attribute value string into a new Cookie.
	 * 
	 * @param header
	 *            <tt>Set-Cookie</tt> or <tt>Set-Cookie2</tt> header value
	 */
	public static Cookie parseCookie(String header) {
		// Parses only the first cookie in the header and returns null when the header is empty or
		// only spaces. Leading spaces are skipped before the name.
		int index = 0;
		int size = header.length();

		while (index >= 0 && index < size) {
			if (header.charAt(index) == WHITE_SPACE) {
				index++;
				continue;
			}

			int semiIndex = header.indexOf(SEMICOLON, index);
			int eqIndex = header.indexOf(EQUAL, index);
			Cookie result = new Cookie();

			// This is a name=value pair only when an '=' exists and no ';' comes before it.
			// Otherwise the first segment is a bare token whose value is null.
			if ((semiIndex == -1 || !(semiIndex < eqIndex))
					&& eqIndex != -1) {
				// Save name
				result.name = header.substring(index, eqIndex);

				// Save value; a quoted value may contain ';', so search past the closing quote
				if (eqIndex < size - 1
						&& header.charAt(eqIndex + 1) == QUOTATION) {
					// If the closing quote is missing, the loop breaks and the method returns
					// null. When the quote is found, the quotes are kept in the value.
					index = header.indexOf(QUOTATION, eqIndex + 2);
					if (index == -1) {
						break;
					}
				}

				semiIndex = header.indexOf(SEMICOLON, index);
				if (semiIndex == -1)
					semiIndex = size;
				// The value is capped at MAX_COOKIE_LENGTH characters. For example, a
				// 5000-character value keeps only the 4096 characters after '='.
				if (semiIndex - eqIndex > MAX_COOKIE_LENGTH){
					result.value = header.substring(eqIndex+1, eqIndex+1+MAX_COOKIE_LENGTH);
				}else if(eqIndex+1 == semiIndex || semiIndex < eqIndex){
					result.value="";
				}else{
					result.value = header.substring(eqIndex+1, semiIndex);
				}
			} else {
				if (semiIndex == -1)
					semiIndex = size;
				// it is a <token> attribute.(no =)
				result.name = header.substring(index, semiIndex);
				result.value = null;
			}
			index = semiIndex;

			// This loop reads attributes. A comma outside an expires date ends the cookie and
			// returns it at once.
			while (index >= 0 && index < size) {
				if (header.charAt(index) == WHITE_SPACE) {
					index++;
				} 
				else if(header.charAt(index) == SEMICOLON){
					index+=1;
				}else if (header.charAt(index) == COMMA) {
					return result;
				}
				else if(size - index >= SECURE_LENGTH &&
						header.substring(index, SECURE_LENGTH+index).equalsIgnoreCase(SECURE)){
					index += SECURE_LENGTH;
					result.secure = true;
					if(index == size){
						break;
					}
					else if(header.charAt(index) == EQUAL){
						index += 1;
					}
					continue;
				}
				else if(size - index >= HTTP_ONLY_LENGTH &&
						header.substring(index, HTTP_ONLY_LENGTH+index).equalsIgnoreCase(HTTP_ONLY)){
					// The attribute is only consumed; no field records it.
					index += HTTP_ONLY_LENGTH;
					if(index == size){
						break;
					}
					else if(header.charAt(index) == EQUAL){
						index += 1;
					}
					continue;
				}
				else {
					eqIndex = header.indexOf(EQUAL, index);
					// When no '=' remains, attribute parsing stops.
					if (eqIndex > 0) {
						String attrib = header.substring(index, eqIndex).toLowerCase();
						// special case of expire
						if (attrib.equals(EXPIRES)) {
							// the date value might contain ',' , so need to update the index
							int newIndex = header.indexOf(COMMA, eqIndex);
							// Dates such as "Wed, 09 Jun ..." have a comma a few characters after
							// '='. Skipping that comma keeps the date from being cut there.
							if ((newIndex != -1) && (newIndex - eqIndex <= 10)) {
								index = newIndex + 1;
							}
						}
						// The value ends at the nearest ';' or ',', or at the end of the header.
						semiIndex = header.indexOf(SEMICOLON, index);
						int comma = header.indexOf(COMMA, index);
						if( semiIndex == -1 && comma == -1){
							index = size;
						}else if(semiIndex == -1){
							index = comma;
						}else if (comma == -1){
							index = semiIndex;
						}
						else
							index = Math.min(semiIndex, comma);
						if (index < eqIndex) {
							continue;
						}
						String val = header.substring(eqIndex + 1, index);

						// Strip double quotes around value
						if (val.length() > 2 && val.charAt(0) == QUOTATION) {
							eqIndex = val.indexOf(QUOTATION, 1);
							if (eqIndex > 0)
								val = val.substring(1, eqIndex);
						}

						if (attrib.equals(EXPIRES)) {
							try {
								// An unparseable date is logged and leaves expires unchanged.
								result.expires = AndroidHttpClient.parseDate(val);
							} catch (IllegalArgumentException e) {
								TaoLog.Loge("cookie","illegal format for expires: " + val);
							}
						}
						else if (attrib.equals(MAX_AGE)) {
							try {
								// Max-age is in seconds. For example, 3600 gives now + 3,600,000
								// ms.
								long maxage = Long.parseLong(val);
								result.expires = (System.currentTimeMillis()
										+ maxage * 1000L);
							} catch (NumberFormatException e) {
								TaoLog.Loge("cookie","illegal format for max-age: " + val);
							}
						}
						else if (attrib.equals(PATH)) {
							if (val.length() > 0)
								result.path = val;
						}
						else if (attrib.equals(DOMAIN)) {
							if (val.length() == 0)
								continue;
							int dotIndex = val.lastIndexOf(PERIOD);
							// When the only period is the leading one, as in ".com", the domain is
							// cleared.
							if (dotIndex == 0) {
								result.domain = null;
								continue;
							
							}
							// a numeric last part means an IP address, which sets no domain
							String ipregex = val.substring(dotIndex + 1);
							try {
								Integer.parseInt(ipregex);
								continue;
							} catch (NumberFormatException nfe) {
							}

							val = val.toLowerCase();

							// Make sure the value starts with '.', adding it if missing
							if (val.charAt(0) != PERIOD) {
								val = PERIOD + val;
								dotIndex++;
							}

							result.domain = val;
						}
					}else{
						index = size;
					}
				}
				
			}
			return result;
		}
		return null;
	}

	/**
	 * Expiry only moves forward, by 14,400,000 ms from now. Cookies that have not expired are
	 * untouched.
	 */
	static void adjustExpiresTime(Cookie cookie) {
		long currenttime = System.currentTimeMillis();
		long cookietime = cookie.expires;
		// expired cookies are kept for four more hours
		if (currenttime > cookietime) {
			cookie.expires = (currenttime + 4 * 60 * 60 * 1000L);
		}
	} 
	
	/**
	 * Domain must be non-null. The leading period is dropped and the scheme is always http.
	 */
	static String getHttpDomin(Cookie cookie)
	{
		String host = cookie.domain;
		if(host.startsWith(PERIOD+"")) { 
			host = host.substring(1);
		} 
		String httpStr = "http://";
			
		return httpStr + host; 
	}
}
