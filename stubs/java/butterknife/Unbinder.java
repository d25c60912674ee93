// Stand-in for ButterKnife's Unbinder (com.jakewharton:butterknife); the bindings here declare no unbind().
package butterknife;

public interface Unbinder {
}
