/**
 * Declares an empty package-private class with no fields or methods.
 */
class AudioWindow$1
{
}
