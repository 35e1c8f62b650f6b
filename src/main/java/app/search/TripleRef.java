/*
 * Holds an immutable set of three nullable strings and compares them by value. equals and hashCode
 * check each field in turn, treat two nulls as equal and hash a null as 0. This makes it usable as
 * a map key or set element even when some parts are null.
 */
package app.search;

public class TripleRef {
    public final String first;
    public final String second;
    public final String third;

    public TripleRef(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TripleRef)) {
            return false;
        }

        final TripleRef tripleRef = (TripleRef) o;
        // Each field matches if both are null or both are equal strings.
        if (first != null ? !first.equals(tripleRef.first) : tripleRef.first != null) {
            return false;
        }
        if (second != null ? !second.equals(tripleRef.second) : tripleRef.second != null) {
            return false;
        }
        return third != null ? third.equals(tripleRef.third) : tripleRef.third == null;
    }

    @Override
    public int hashCode() {
        // With all three fields null the hash is 0; each non-null part is mixed in with the usual
        // multiplier of 31.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the fields as ref1 to ref3, in the order first, second, third.
        return "{"
                + "ref1='" + first + '\''
                + ", ref2='" + second + '\''
                + ", ref3='" + third + '\''
                + '}';
    }
}
