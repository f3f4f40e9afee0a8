package origami.manuals.data.model;

/**
 * A language that the app's strings are translated into.
 */
public class Language {
    private final String code;
    private final String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The ISO 639 language code, also the push topic of the language.
     */
    public String getCode() {
        return code;
    }

    /**
     * The language's name in itself.
     */
    public String getName() {
        return name;
    }
}
