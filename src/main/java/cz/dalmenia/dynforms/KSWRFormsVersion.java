package cz.dalmenia.dynforms;

/**
 ** This class holds the binary version of the library
 */
final class KSWRFormsVersion {

    /** Using a 3-tuple; major.minor.maintenance, for example 1.2.1 */
    public static final String BUILD = "1.0.0";
}
