/*
 * Data object for one subscription entry (a registration type, a name, an on/off flag and a result
 * code) that can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: regType, name, the flag as one byte,
 * then resultCode. Two nested enums map wire strings to constants and back through toString.
 */
package android.taobao.agoo.client.DO;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Subscibe implements Parcelable,IMTOPDataObject {

	private String regType;
	private String name;
	private String resultCode;

	public enum SUBSCRIBE_STATUS {
		/**
		 * The string each constant carries is what toString returns and what getStatus matches
		 * against, so reordering the constants does not change those strings.
		 */
		CLOSE("1"), OPEN("2"), INTERVAL("3") //
		;

		SUBSCRIBE_STATUS(String status)	// 构造方法，被声明为private，防止外部创建
		{
			this.mStatus = status;
		}

		/**
		 * Compares the input with each constant's string using TextUtils.equals, so a null or
		 * unknown value gives null instead of throwing; for example "2" gives OPEN.
		 */
		public static SUBSCRIBE_STATUS getStatus(
				String status) {
			SUBSCRIBE_STATUS ret = null;
			if (TextUtils.equals(status, OPEN.toString())) {
				ret = OPEN;
			} else if (TextUtils.equals(status,
					CLOSE.toString())) {
				ret = CLOSE;
			} else if (TextUtils.equals(status,
					INTERVAL.toString())) {
				ret = INTERVAL;
			}
			return ret;

		}
		@Override
		public String toString() {
			return mStatus;
		}

		private String mStatus;
	};

	public enum SUBSCRIBE_TYPE {
		ALL("all"), SUBSCRIBED("subscribed") //
		;

		SUBSCRIBE_TYPE(String type)	// 构造方法，被声明为private，防止外部创建
		{
			this.mType = type;
		}

		/**
		 * Same lookup as getStatus: "all" gives ALL, "subscribed" gives SUBSCRIBED, and anything
		 * else, null included, gives null.
		 */
		public static SUBSCRIBE_TYPE getType(String type) {
			SUBSCRIBE_TYPE ret = null;
			if (TextUtils.equals(type, ALL.toString())) {
				ret = ALL;
			} else if (TextUtils.equals(type,
					SUBSCRIBED.toString())) {
				ret = SUBSCRIBED;
			}
			return ret;

		}
		@Override
		public String toString() {
			return mType;
		}
		private String mType;
	};

	/**
	 * Written to the parcel as a single byte, 1 for true and 0 for false.
	 */
	private boolean subscribe;

	/**
	 * @return the regType
	 */
	public String getRegType() {
		return regType;
	}

	/**
	 * @param regType
	 *            the regType to set
	 */
	public void setRegType(String regType) {
		this.regType = regType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public boolean getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	/**
	 * @return the resultCode
	 */
	public String  getResultCode() {
		return resultCode;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(String  resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regType);
		dest.writeString(name);
		dest.writeByte((byte) (subscribe ? 1 : 0));
		dest.writeString(resultCode);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; changing one order without
	 * the other shifts every later field.
	 */
	public static final Parcelable.Creator<Subscibe> CREATOR = new Parcelable.Creator<Subscibe>() {
		public Subscibe createFromParcel(Parcel source) {
			Subscibe subscibe = new Subscibe();
			subscibe.setRegType(source.readString());
			subscibe.setName(source.readString());
			// Any byte above zero reads back as true, which matches the 1 that writeToParcel
			// writes for true.
			subscibe.setSubscribe(source.readByte() > 0);
			subscibe.setResultCode(source.readString());
			return subscibe;
		}

		public Subscibe[] newArray(int size) {
			return new Subscibe[size];
		}
	};

	@Override
	public String toString() {
		// Gives text such as regType:x--name:y--subscribe:true--resultCode:null, and null fields
		// print as the word null.
		StringBuilder builder = new StringBuilder();
		builder.append("regType:");
		builder.append(regType);
		builder.append("--name:");
		builder.append(name);
		builder.append("--subscribe:");
		builder.append(subscribe);
		builder.append("--resultCode:");
		builder.append(resultCode);
		return builder.toString();
	}

}
