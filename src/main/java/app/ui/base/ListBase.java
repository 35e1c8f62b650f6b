package app.ui.base;

import d.b.k.f_2;

/**
 * Base for list screens; it adds nothing to its superclass.
 */
public abstract class ListBase extends f_2
{

}
