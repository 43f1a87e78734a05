/*
 * Stand-in for the outside VAST player library's load error, which cannot be had here: the code
 * the library gives (6 marks an expired ad).
 */
package iab;

public class IabError {
    private final int code;

    public IabError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
