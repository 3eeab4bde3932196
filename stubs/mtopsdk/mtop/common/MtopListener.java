package mtopsdk.mtop.common;

/** Base of the listeners that a gateway call reports to. */
public interface MtopListener {
}
