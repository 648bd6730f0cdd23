package com.fr.decision.authority.base;

import com.fr.decision.authority.base.constant.AuthorityValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's authority tree node: an id with its parent and children, over which
 * inherited authority is evaluated, and the value calculated for it.
 */
public class AuthorityTreeNode {
    private final String id;
    private AuthorityTreeNode parent;
    private final List<AuthorityTreeNode> children = new ArrayList<AuthorityTreeNode>();
    private AuthorityValue value = AuthorityValue.NONE;

    public AuthorityTreeNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return parent == null ? null : parent.getId();
    }

    public AuthorityTreeNode getParent() {
        return parent;
    }

    public List<AuthorityTreeNode> getChildren() {
        return children;
    }

    public void addChild(AuthorityTreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public Set<String> getAllNodeIdSet() {
        Set<String> ids = new LinkedHashSet<String>();
        ids.add(id);
        for (AuthorityTreeNode child : children) {
            ids.addAll(child.getAllNodeIdSet());
        }
        return ids;
    }

    public AuthorityValue getValue() {
        return value;
    }

    public void setValue(AuthorityValue value) {
        this.value = value;
    }

    /**
     * This node and all below it, by id.
     */
    public Map<String, AuthorityTreeNode> getAllNodeMapWithCache() {
        Map<String, AuthorityTreeNode> nodes = new LinkedHashMap<String, AuthorityTreeNode>();
        nodes.put(id, this);
        for (AuthorityTreeNode child : children) {
            nodes.putAll(child.getAllNodeMapWithCache());
        }
        return nodes;
    }
}
