package mtopsdk.mtop.domain;

import java.io.Serializable;

/** Marks a request or response object of the mtop gateway. */
public interface IMTOPDataObject extends Serializable {
}
