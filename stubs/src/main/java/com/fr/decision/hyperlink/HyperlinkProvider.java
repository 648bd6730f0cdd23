package com.fr.decision.hyperlink;

/**
 * Stand-in for the platform's SPI giving the help-link kind of a product.
 */
public interface HyperlinkProvider {

    String cloudCenterKind();

    int priority();
}
