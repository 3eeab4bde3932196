package android.taobao.agoo.client.DO;

import java.io.Serializable;

/**
 * Marks a bean that the push gateway fills from JSON by field name.
 */
public interface IMTOPDataObject extends Serializable {
}
