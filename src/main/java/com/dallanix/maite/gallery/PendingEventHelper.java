package com.dallanix.maite.gallery;

/**
 * The type of Gallery7553's pendingHelper field, which nothing sets or reads.
 */
final class PendingEventHelper
{
}
