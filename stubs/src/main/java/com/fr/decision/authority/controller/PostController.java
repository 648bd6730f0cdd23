package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's post controller: posts and the departments holding them, from the
 * in-memory store.
 */
public class PostController {
    private final DAOSession session = new DAOSession();

    public Post getById(String id) throws Exception {
        PostEntity entity = session.getById(id, PostEntity.class);
        return entity == null ? null : toPost(entity);
    }

    public List<Post> find(QueryCondition condition) throws Exception {
        List<Post> posts = new ArrayList<Post>();
        for (PostEntity entity : session.find(condition, PostEntity.class)) {
            posts.add(toPost(entity));
        }
        return posts;
    }

    public Post findOne(QueryCondition condition) throws Exception {
        PostEntity entity = session.findOne(condition, PostEntity.class);
        return entity == null ? null : toPost(entity);
    }

    /**
     * The posts the department holds.
     */
    public List<Post> findByDepartment(String departmentId, QueryCondition condition) throws Exception {
        return find(condition.addRestriction(RestrictionFactory.inQuery("id", new SubQuery(new DataColumn("postId", "distinct"),
                DepRoleEntity.class, RestrictionFactory.eq("departmentId", departmentId)))));
    }

    private static Post toPost(PostEntity entity) {
        Post post = new Post();
        post.setId(entity.getId());
        post.setName(entity.getName());
        return post;
    }
}
