package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;

/**
 * Stand-in for the platform's web component of its directory management page, which plug-ins add children to.
 */
public class DirectoryComponent extends AssembleComponent {
}
