/*
 * Stand-in for the bank-gateway platform's SwiftTextBlock (the platform is not available here): a
 * SWIFT text block ("{4:\n...\n-}") and its tags in order, parsed by Prowide's pw-swift-core.
 */
package kd.ebg.aqap.proxy.swift.model;

import com.prowidesoftware.swift.io.parser.SwiftParser;

import java.util.ArrayList;
import java.util.List;

public class SwiftTextBlock {

    private String unParserText;
    private final List<Tag> tags = new ArrayList<>();

    public String getUnParserText() {
        return unParserText;
    }

    public void setUnParserText(String unParserText) {
        this.unParserText = unParserText;
    }

    public void parserText() {
        tags.clear();
        for (com.prowidesoftware.swift.model.Tag tag : SwiftParser.parseBlock4(unParserText).getTags()) {
            tags.add(new Tag(tag.getName(), tag.getValue()));
        }
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * The value of the first tag of that name, or null when there is none.
     */
    public String getTagValue(String name) {
        for (Tag tag : tags) {
            if (tag.getName().equals(name)) {
                return tag.getTagValue();
            }
        }
        return null;
    }
}
