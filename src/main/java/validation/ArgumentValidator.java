package validation;

public final class ArgumentValidator {
    private ArgumentValidator() {
    }

    /**
     * Throws IllegalArgumentException when no arguments are given or any of them is null.
     */
    public static void validate(Object... args) {
        if (args == null) {
            throw new IllegalArgumentException("No arguments");
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                throw new IllegalArgumentException("Argument " + i + " is null");
            }
        }
    }
}
