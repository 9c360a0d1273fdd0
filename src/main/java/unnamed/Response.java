package unnamed;

import java.util.List;

/**
 * The speech service's answer to a file transcription: the sentences heard.
 */
public class Response {

    public FlashResult flashResult;

    public static class FlashResult {
        public List<Sentence> sentences;
    }

    public static class Sentence {
        public String text;
    }
}
