/*
 * Empty abstract activity type that adds no members to AppCompatActivity.
 */
package app.ui.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ListBase extends AppCompatActivity
{

}
