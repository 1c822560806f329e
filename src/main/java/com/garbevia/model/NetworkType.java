package com.garbevia.model;

/**
 * Which distributor network a TreeNode belongs to: R the recommendation network, P the placement
 * (parent) network.
 */
public enum NetworkType
{
    R,
    P
}
